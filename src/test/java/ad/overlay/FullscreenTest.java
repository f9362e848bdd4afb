/*
 * Runs fullscreen reward and interstitial ads inside one owner activity and checks how they react
 * to lifecycle changes, player callbacks and user actions. shown() loads and shows an ad, waits
 * for the recorder's "start" event and returns its controller. Tests then send UI events through
 * the overlay with act(), or move the player and the activity. They check the recorded listener
 * events, the beacon requests that reach the stub server, and the controller or ad state. act()
 * idles the main looper after each event so posted work has run before any assertion reads the
 * result.
 */
package ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.overlay.internal.model.view.AdUiEvent;
import ad.overlay.internal.model.view.AdUiEvent.Type;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FullscreenTest extends AdTestBase {

    /**
     * setup() drives the activity to resumed, so the later pause() and resume() calls are real
     * lifecycle transitions for the shown ad.
     */
    public final ActivityController<Activity> owner = Robolectric.buildActivity(Activity.class).setup();

    /**
     * Set only by shown("reward"); interstitial slots leave it null, so only reward tests may read
     * it.
     */
    public RewardAd reward;

    /**
     * Loads and shows the ad of the slot ("reward" or an interstitial one) until it starts.
     */
    public AdController shown(String slotId) {
        Activity a = owner.get();
        AdHandle handle;
        // The reward path needs its listeners wired by hand and a completed "load" before show();
        // the interstitial helper returns an ad that tryShow accepts at once.
        if (slotId.equals("reward")) {
            reward = new RewardAd(a, slotId);
            reward.setLoadListener(recorder);
            reward.setViewEventListener(recorder);
            reward.play();
            await(() -> recorder.has("load"));
            assertTrue(reward.show(a));
            handle = reward.bridge;
        } else {
            InterstitialAd ad = interstitial(a, slotId);
            assertTrue(ad.tryShow(a));
            handle = ad.bridge;
        }
        await(() -> recorder.has("start"));
        return handle.controller;
    }

    public void act(FullscreenController overlay, Type type, String url) {
        overlay.onAction(new AdUiEvent(type, url), 0);
        // Runs what the action posted to the main thread, so a following assertion sees its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void awaitBeacon(String... parts) {
        // A request matches only when its body contains every fragment, so several fragments must
        // all appear in one beacon, not spread over two.
        await(() -> server.requests("/beacon").stream().anyMatch(r -> Arrays.stream(parts).allMatch(r.body::contains)));
    }

    @Test
    public void cancellingFullscreenClosesReward() {
        // Cancelling the dialog directly, as a back press would, must close the reward ad and
        // dismiss the dialog.
        Dialog dialog = shown("reward").overlay.insetsHelper.dialog;
        dialog.cancel();
        await(() -> recorder.has("close"));
        assertEquals(AdState.CLOSED, reward.getState());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playbackReachesEveryCallback() {
        AdController c = shown("reward");
        owner.pause();
        owner.resume();
        // The shadow player lets the test fire the info and error callbacks that produce the
        // "stall", "recover" and "viewError" events.
        ShadowMediaPlayer player = shadowOf(((AdRenderer) c.adView.get()).player);
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // Advances the main-looper clock by two seconds of playback; the expected list puts
        // "viewThrough" after "recover", and the primary view must still exist afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(c.overlay.primaryView);
        // This second pause and resume adds no events, since the expected list holds only one
        // "pause" and one "resume".
        owner.pause();
        owner.resume();
        c.rewind();
        awaitBeacon("\"REPLAY\"");
        // An error with code 1 from the player is reported as "viewError PLAYER_ERROR" and then
        // closes the ad.
        player.invokeErrorListener(1, 0);
        await(() -> recorder.has("close"));
        assertEquals(Arrays.asList("load", "impression", "start", "pause", "resume", "stall", "recover", "viewThrough",
                "replay", "viewError PLAYER_ERROR", "close"), recorder.events);
    }

    @Test
    public void actionsOnReward() {
        AdController c = shown("reward");
        c.pauseAd();
        act(c.overlay, Type.RESUME, null);
        // Index 3 skips the "load", "impression" and "start" events recorded before the ad
        // started, so the pause and its resume come right after them.
        assertEquals(Arrays.asList("pause", "resume"), recorder.events.subList(3, 5));
        boolean sound = c.isEnabled();
        act(c.overlay, Type.TOGGLE_SOUND, null);
        assertEquals(!sound, c.isEnabled());
        act(c.overlay, Type.OPEN_URL, "https://landing.example/");
        // The target URL appears JSON-escaped in the beacon, with every slash written as a
        // backslash and a slash.
        awaitBeacon("\"OPEN_URL\"", "\"to\":\"https:\\/\\/landing.example\\/\"");
        act(c.overlay, Type.CLOSE_AD, null);
        assertNull(c.adView.get());
    }

    @Test
    public void finishLeavesFullscreenOnceTheAppIsInTheBackground() {
        FullscreenController overlay = shown("inter").overlay;
        Context context = owner.get();
        // With an empty process list, no process of the app reports as running in the foreground,
        // which is the case FINISH is tested against.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        act(overlay, Type.FINISH, null);
        awaitBeacon("\"REDIRECT\"");
        await(() -> recorder.has("click"));
        await(() -> recorder.has("close"));
        awaitBeacon("\"EXIT_FULL_SCREEN\"");
        // This action arrives after the ad has closed; it only leaves a log line with its type.
        act(overlay, Type.PLAY_IN_FULLSCREEN, null);
        assertTrue(ShadowLog.getLogsForTag(AdLog.TAG).stream().anyMatch(l -> l.msg.contains("PLAY_IN_FULLSCREEN")));
    }

    @Test
    public void seekSwitchAndExitTwice() {
        AdController c = shown("inter");
        FullscreenController overlay = c.overlay;
        overlay.onSeek(500);
        // The seek position is sent as the string "500", not as a number.
        awaitBeacon("\"SEEK\"", "\"st\":\"500\"");
        // After two seconds the ad reaches view-through; the overlay drops its primary view and
        // shows the secondary web view as the root layout's first child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(recorder.has("viewThrough"));
        assertNull(overlay.primaryView);
        assertNotNull(overlay.secondaryView.webView);
        assertEquals(overlay.secondaryView, overlay.rootLayout.getChildAt(0));
        // EXIT is sent twice, the first time without idling; the ad must still close once and
        // cleanly, with no "viewError".
        overlay.onAction(new AdUiEvent(Type.EXIT, null), 0);
        act(overlay, Type.EXIT, null);
        await(() -> recorder.has("close"));
        awaitBeacon("\"EXIT_FULL_SCREEN\"");
        awaitBeacon("\"CLOSE\"");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdState.CLOSED, c.getState());
        assertFalse(recorder.events.toString().contains("viewError"));
    }
}
