package ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ad.overlay.internal.settings.ConfigSnapshot;
import ad.overlay.stubs.StubAdServer;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoadTest extends AdTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Plays a new interstitial on the slot and waits for its first load outcome.
     */
    public InterstitialAd play(String slotId) {
        // Clears the recorder first, so each assertion sees only the events of this load.
        recorder.events.clear();
        return interstitial(activity, slotId);
    }

    public String creative(InterstitialAd ad) {
        // Reads the creative id of the ad that the controller currently holds.
        return ad.bridge.controller.ad.get().config.creativeId;
    }

    @Test
    public void refusedLoadsTellTheirCategory() {
        play("nope");
        assertEquals(Collections.singletonList("loadError BAD_SLOT_ID"), recorder.events);

        InterstitialAd ad = play("inter");
        // A second play on an ad that is already loaded fails with INVALID_STATE after the first
        // "load".
        ad.play();
        await(() -> recorder.events.size() == 2);
        assertEquals(Arrays.asList("load", "loadError INVALID_STATE"), recorder.events);

        recorder.events.clear();
        // A native ad on the "nonative" slot is refused with INVALID_STATE, not with BAD_SLOT_ID.
        NativeAd nativeAd = new NativeAd(activity, "nonative", android.R.layout.simple_list_item_1);
        nativeAd.setLoadListener(recorder);
        nativeAd.load();
        await(() -> !recorder.events.isEmpty());
        assertEquals(Collections.singletonList("loadError INVALID_STATE"), recorder.events);
    }

    @Test
    public void missingMediaConfigGivesNoAd() throws Exception {
        File dir = folder.getRoot();
        // This config lists no ads, so a slot can only answer NO_AD.
        Files.write(new File(dir, "config.json").toPath(), "{\"ads\": []}".getBytes());
        try (StubAdServer empty = new StubAdServer(dir)) {
            ServiceLocator.initialize(activity, empty.url());
            // fetchedAt stays 0 until the first config fetch from the new server has been stored.
            await(() -> services().configStore.getSnapshot().fetchedAt > 0);
            play("inter");
        }
        assertEquals(Collections.singletonList("loadError NO_AD"), recorder.events);
    }

    @Test
    public void serverCheckRefusalGivesNoAd() {
        play("checked");
        assertEquals(Collections.singletonList("loadError NO_AD"), recorder.events);
        // The server check is sent as a POST before the slot refuses.
        assertEquals("POST", server.requests("/check").get(0).method);
        // the snapshot is fresh, so the config is not due again
        assertFalse(services().retryPolicy.due.get());
    }

    @Test
    public void adThatArrivesAfterAnErrorIsReleased() throws Exception {
        File dir = folder.getRoot();
        // Copies every file of the default server, then overrides check.json so the server check
        // accepts the show.
        for (File file : server.folder.listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        }
        Files.write(new File(dir, "check.json").toPath(), "{\"show\": true}".getBytes());
        InterstitialAd ad;
        try (StubAdServer accepting = new StubAdServer(dir)) {
            ServiceLocator.initialize(activity, accepting.url());
            await(() -> services().configStore.getSnapshot().fetchedAt > 0);
            ad = new InterstitialAd(activity, "checked");
            ad.play();
            // the second play fails the load at once; the server's check answers later
            ad.play();
            // Waits until the ad from the check finally reaches the controller, after the load has
            // already failed.
            await(() -> ad.bridge.controller.ad.get() != null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The late ad is never put on screen: no ad view is attached.
        assertNull(ad.bridge.controller.adView.get());
    }

    @Test
    public void leastRecentlyShownThenHeavierCreativeIsChosen() {
        // With no show history the heavier creative c4 is picked; the next play picks c1, the
        // least recently shown, and the third goes back to c4.
        assertEquals("c4", creative(play("pair")));
        assertEquals("c1", creative(play("pair")));
        assertEquals("c4", creative(play("pair")));
    }

    @Test
    public void noAdOnAnOldConfigFetchesItAgain() {
        // With c1's stored file deleted, the "inter" slot has no creative it can play.
        services().storage.file("c1.mp4").delete();
        ConfigSnapshot old = services().configStore.snapshot.get();
        // Moves fetchedAt back by cacheMillis plus 1 ms, so the snapshot counts as expired.
        services().configStore.snapshot.set(new ConfigSnapshot(old.mediaConfig, old.cache, old.fetchedAt - old.mediaConfig.cacheMillis - 1));
        play("inter");
        assertEquals(Collections.singletonList("loadError NO_AD"), recorder.events);

        // Reading the expired snapshot starts a refetch; the await checks that it stored a newer
        // snapshot.
        services().configStore.getSnapshot();
        await(() -> services().configStore.snapshot.get().fetchedAt > old.fetchedAt);
        play("inter");
        // After the refetch, the same slot loads again.
        assertEquals(Collections.singletonList("load"), recorder.events);
    }
}
