package ad.overlay;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.settings.ConfigSnapshot;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AdTestBase {

    @Test
    public void initializeHoldsServedConfigAndStoresCreatives() throws Exception {
        ConfigSnapshot snapshot = services().configStore.getSnapshot();
        // 600000 ms is the cache time the served config sets, ten minutes.
        assertEquals(600000, snapshot.mediaConfig.cacheMillis);
        JSONObject served = new JSONObject(new String(Files.readAllBytes(new File(server.folder, "config.json").toPath())));
        assertEquals(served.getJSONObject("media").getJSONArray("slots").length(), snapshot.mediaConfig.slots.size());
        List<String> ids = new ArrayList<>();
        List<String> servedIds = new ArrayList<>();
        for (int i = 0; i < served.getJSONArray("ads").length(); i++) {
            servedIds.add(served.getJSONArray("ads").getJSONObject(i).getString("creativeId"));
        }
        for (AdConfig ad : snapshot.cache.ads) {
            ids.add(ad.creativeId);
            File stored = services().storage.file(ad.creativeFile);
            // Each stored creative sits two directory levels below the cache directory.
            assertEquals(activity.getCacheDir(), stored.getParentFile().getParentFile());
            assertArrayEquals(Files.readAllBytes(new File(server.folder, ad.creativeFile).toPath()), Files.readAllBytes(stored.toPath()));
        }
        // The stored ads keep the order in which the server lists them.
        assertEquals(servedIds, ids);
    }

    @Test
    public void loadSendsBeaconWithUserIdAndTrigger() throws Exception {
        new InterstitialAd(activity, "inter").play();
        // The "loaded" trigger of the slot and the LOAD beacon are both sent on load.
        awaitRequest("/trigger?id=t-loaded");
        awaitRequest("/beacon");
        JSONObject beacon = new JSONObject(server.requests("/beacon").get(0).body);
        assertEquals("LOAD", beacon.getString("event"));
        assertEquals(ViewUtils.getUserId(activity), beacon.getJSONObject("device").getString("userId"));
    }

    @Test
    public void resetFetchesAgainAndDeadServerKeepsSnapshot() throws Exception {
        ConfigSnapshot first = services().configStore.getSnapshot();
        // Resetting the retry policy makes the config due again, so the next getSnapshot starts a
        // second /config fetch.
        services().retryPolicy.reset();
        services().configStore.getSnapshot();
        finishFetch();
        assertEquals(2, server.requests("/config").size());
        ConfigSnapshot second = services().configStore.getSnapshot();
        // A successful refetch replaces the snapshot with a new object.
        assertNotSame(first, second);

        // With the server closed, the refetch fails: the same snapshot object stays and an error
        // is logged.
        server.close();
        ShadowLog.clear();
        services().retryPolicy.reset();
        services().configStore.getSnapshot();
        finishFetch();
        assertSame(second, services().configStore.getSnapshot());
        assertFalse(ShadowLog.getLogsForTag(AdLog.TAG).isEmpty());
        // Loads still succeed from the snapshot kept after the failed fetch.
        interstitial(activity, "inter");
        assertTrue(recorder.has("load"));
    }

    private void finishFetch() throws Exception {
        // Queues an empty task on the config store's executor and blocks up to five seconds for
        // it, so the fetch queued before it has been taken up; a timeout makes get throw and fails
        // the test.
        services().configStore.executor.submit(() -> { }).get(5, SECONDS);
    }
}
