/*
 * Base for Robolectric tests: each test starts a StubAdServer over the test data folder, a fresh
 * activity and the library pointed at that server, then waits for the first config. Tests drive
 * work with await, which spins the main looper while background threads finish, and read back what
 * the app would hear through Recorder's event strings and the server's recorded requests.
 */
package ad.overlay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ad.overlay.stubs.StubAdServer;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in ad server on the test data folder and the library against it, as an app
 * would, and records what the app's listeners hear.
 */
public abstract class AdTestBase {

    public StubAdServer server;

    public Activity activity;

    public final Recorder recorder = new Recorder();

    @Before
    public void startLibrary() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay, so players
        // prepare at once and have a position to advance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = new StubAdServer(new File("src/test/resources/server"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.initialize(activity, server.url());
        // A non-null mediaConfig means the first config fetch finished, so ads and their files are
        // in place.
        await(() -> services().configStore.getSnapshot().mediaConfig != null);
    }

    @After
    public void stopServer() {
        server.close();
    }

    public AdServices services() {
        return ServiceLocator.getInstance().services;
    }

    /**
     * Runs the main looper until the condition holds, for 5 s at most.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling first runs main-thread callbacks posted by background work before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives background executors time to send requests between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A new interstitial of the slot, with the recorder as both listeners, after its load outcome.
     */
    public InterstitialAd interstitial(Activity owner, String slotId) {
        InterstitialAd ad = new InterstitialAd(owner, slotId);
        ad.setLoadListener(recorder);
        ad.setViewEventListener(recorder);
        // Counting before play lets the wait end on whichever outcome comes first, load or
        // loadError.
        int heard = recorder.events.size();
        ad.play();
        await(() -> recorder.events.size() > heard);
        return ad;
    }

    /**
     * Waits until the server has recorded at least one request matching prefix.
     */
    public void awaitRequest(String prefix) {
        await(() -> !server.requests(prefix).isEmpty());
    }

    public static final class Recorder implements AdLoadListener, AdEventListener {

        /**
         * A copy-on-write list tolerates adds from callbacks while the test thread reads it.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();

        public boolean has(String event) {
            return events.contains(event);
        }

        @Override
        public void onFiveAdLoad(AdInstance ad) {
            events.add("load");
        }

        @Override
        public void onFiveAdLoadError(AdInstance ad, ErrorCategory error) {
            events.add("loadError " + error);
        }

        @Override
        public void onFiveAdClick(AdInstance ad) {
            events.add("click");
        }

        @Override
        public void onFiveAdImpression(AdInstance ad) {
            events.add("impression");
        }

        @Override
        public void onFiveAdStart(AdInstance ad) {
            events.add("start");
        }

        @Override
        public void onFiveAdStall(AdInstance ad) {
            events.add("stall");
        }

        @Override
        public void onFiveAdRecover(AdInstance ad) {
            events.add("recover");
        }

        @Override
        public void onFiveAdPause(AdInstance ad) {
            events.add("pause");
        }

        @Override
        public void onFiveAdResume(AdInstance ad) {
            events.add("resume");
        }

        @Override
        public void onFiveAdViewThrough(AdInstance ad) {
            events.add("viewThrough");
        }

        @Override
        public void onFiveAdClose(AdInstance ad) {
            events.add("close");
        }

        @Override
        public void onFiveAdReplay(AdInstance ad) {
            events.add("replay");
        }

        @Override
        public void onFiveAdViewError(AdInstance ad, ErrorCategory error) {
            // Recorded as "viewError " plus the category; ClickTest looks for "viewError
            // INTERNAL_ERROR".
            events.add("viewError " + error);
        }
    }
}
