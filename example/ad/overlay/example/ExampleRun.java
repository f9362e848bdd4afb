package ad.overlay.example;

import static org.robolectric.Shadows.shadowOf;

import ad.overlay.ServiceLocator;
import ad.overlay.stubs.StubAdServer;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

/**
 * Runs ExampleActivity under Robolectric, the Android host here, against the stand-in ad server
 * serving example/data, and prints the activity's callbacks and the requests the server got.
 * Robolectric plays the creative as a 2 s media. Not a test of the library: run it with
 * mvn -B -ntp -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        try (StubAdServer server = new StubAdServer(new File("example/data"))) {
            Intent intent = new Intent().putExtra("serverUrl", server.url());
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
            for (int i = 0; i < 200 && ServiceLocator.getInstance().services.configStore.getSnapshot().mediaConfig == null; i++) {
                Thread.sleep(25);
            }
            activity.load();
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(25);
            }
            System.out.println("== callbacks");
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
                System.out.println(item.msg);
            }
            System.out.println("== requests the stand-in ad server received");
            for (StubAdServer.Request request : server.requests) {
                System.out.println(request);
            }
        }
    }
}
