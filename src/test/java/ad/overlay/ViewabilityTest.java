package ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.overlay.internal.config.trigger.TriggerType;
import ad.overlay.internal.config.trigger.ViewabilityCondition;
import ad.overlay.internal.consent.ConsentState;
import ad.overlay.internal.consent.ConsentStatus;
import ad.overlay.internal.event.TriggerTracker;
import ad.overlay.internal.viewability.PollTask;
import k.c.a.error.UiPoster;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTest extends AdTestBase {

    AdController controller;

    /**
     * Each test starts with a loaded "inter" controller; trackers.get(0) is its first viewability
     * tracker.
     */
    @Before
    public void load() {
        controller = loaded("inter");
    }

    AdController loaded(String slotId) {
        return interstitial(activity, slotId).bridge.controller;
    }

    int triggers(String id) {
        return server.requests("/trigger?id=" + id).size();
    }

    @Test
    public void shownAdIsPolledUntilItsConditionFires() {
        InterstitialAd ad = interstitial(activity, "inter");
        assertTrue(ad.tryShow(activity));
        // Each poll advances the main-looper clock by 50 ms so the poller's ticks run, until the
        // shown ad has sent "t-view" exactly once.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return triggers("t-view") == 1;
        });
    }

    @Test
    public void hiddenInViewAdMeasuresNothing() {
        FrameLayout container = new FrameLayout(activity);
        // An invisible container lays the ad out at full size but shows none of it.
        container.setVisibility(View.INVISIBLE);
        activity.setContentView(container, new ViewGroup.LayoutParams(400, 300));
        UiPoster poster = new UiPoster(new AdInstance() {});
        AdController c = new AdViewBinder(activity, "layout", poster, container, true, false).controller;
        c.load(true);
        await(() -> c.adView.get() != null && c.adView.get().getWidth() == 400);
        // Keeps ticking the looper for half a second of wall time, so the poller has many chances
        // to sample.
        long end = System.currentTimeMillis() + 500;
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return System.currentTimeMillis() > end;
        });
        assertEquals(0, PollTask.visibleShare(c.adView.get()), 0);
        assertFalse(c.viewabilityTracker.trackers.get(0).finished);
        assertEquals(0, triggers("t-inview"));
    }

    @Test
    public void viewableSamplesFireOnceAtDuration() {
        TriggerTracker tracker = controller.viewabilityTracker.trackers.get(0);
        // Samples are a time in ms and a visible share; the 0.6 sample still counts, so the
        // tracker reaches 200 ms of viewable time at t=200 and finishes.
        controller.trackProgress(0, 1);
        controller.trackProgress(100, 0.6);
        assertFalse(tracker.finished);
        controller.trackProgress(200, 1);
        assertTrue(tracker.finished);
        assertEquals(200, tracker.accumulated);
        // Later samples and a click do not send "t-view" a second time: the count stays at 1.
        controller.trackProgress(300, 1);
        controller.fireTriggerEvents(TriggerType.CLICK_BEACON);
        await(() -> triggers("t-click") == 1);
        assertEquals(1, triggers("t-view"));
    }

    @Test
    public void successionResetsOnGapTotalKeepsTime() throws Exception {
        TriggerTracker total = controller.viewabilityTracker.trackers.get(0);
        // The SUCCESSION tracker needs 150 ms of unbroken viewability above 0.5.
        TriggerTracker run = new TriggerTracker(new ViewabilityCondition(new JSONObject(
                "{threshold: 0.5, durationMs: 150, mode: SUCCESSION, triggerId: t-run}")), services().logger, controller);
        controller.viewabilityTracker.trackers.add(run);
        for (int t = 0; t <= 250; t += 50) {
            // Samples every 50 ms from 0 to 250, with a single 0.2 gap at t=150.
            controller.trackProgress(t, t == 150 ? 0.2 : 1);
        }
        assertTrue(total.finished);
        // The total tracker keeps the time from before the gap and stops counting at 150 ms once
        // it has finished.
        assertEquals(150, total.accumulated);
        assertFalse(run.finished);
        // The succession tracker restarted after the gap and had only 50 ms by t=250, short of
        // 150.
        assertEquals(50, run.accumulated);
    }

    @Test
    public void pollerStartsOnce() {
        // an ad that is not loaded yet has nothing to poll or report
        new InterstitialAd(activity, "inter").bridge.controller.startViewability();
        controller.startViewability();
        // Read after the first real start; repeated starts and a second controller must reuse this
        // timer.
        Timer timer = services().poller.timer;
        controller.startViewability();
        AdController other = loaded("pair");
        other.startViewability();
        assertSame(timer, services().poller.timer);
        // Each controller subscribes once, in the order it started.
        assertEquals(Arrays.asList(controller, other), services().poller.subscribers.toList());
        // Cancels the shared timer so it does not keep running after the test.
        timer.cancel();
    }

    @Test
    public void immediateTriggersRepeatOthersOncePerId() {
        // LOADED already fired during load, so firing it again does not send "t-loaded" a second
        // time.
        controller.fireTriggerEvents(TriggerType.LOADED);
        controller.click(false);
        // Each click sends the click trigger and the /click request again, two of each.
        controller.click(false);
        await(() -> triggers("t-click") == 2 && server.requests("/click").size() == 2);
        assertEquals(1, triggers("t-loaded"));
    }

    @Test
    public void consentGoesUserSlotDeviceDefault() {
        ConsentStatus u = ConsentStatus.UNSPECIFIED, e = ConsentStatus.ENABLED, d = ConsentStatus.DISABLED;
        // ENABLED as the first state grants consent even when every later state is DISABLED, and
        // four UNSPECIFIED-led states with a final ENABLED grant it too.
        assertTrue(new ConsentState(e, d, d, d).isGranted());
        assertFalse(new ConsentState(u, e, d, e).isGranted());
        assertFalse(new ConsentState(u, d, u, e).isGranted());
        assertTrue(new ConsentState(u, u, u, e).isGranted());
    }

    @Test
    public void slotConsentArrivesWithLoadAndUserSwitchesSound() {
        NativeAd nat = new NativeAd(activity, "native", 0);
        nat.adView.setLoadListener(recorder);
        nat.load();
        // The native slot reports "load" twice, once from each listener path that the assertion
        // expects.
        await(() -> recorder.events.size() == 2);
        assertEquals(Arrays.asList("load", "load"), recorder.events);
        AdController c = nat.adView.binder.controller;
        ShadowMediaPlayer player = shadowOf(c.adView.get().player);
        // Sound starts muted, and setTrackingEnabled sets the player's volume to 1 or 0.
        assertEquals(0f, player.getLeftVolume(), 0);
        c.setTrackingEnabled(true);
        assertEquals(1f, player.getLeftVolume(), 0);
        c.setTrackingEnabled(false);
        assertEquals(0f, player.getLeftVolume(), 0);
    }
}
