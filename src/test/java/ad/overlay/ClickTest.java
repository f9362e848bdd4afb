/*
 * Drives an interstitial's click paths through AdWebViewClient and AdController against the test
 * server, checking the started intents, the beacons the server receives and the events the app
 * hears.
 */
package ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ClickTest extends AdTestBase {

    InterstitialAd ad;

    AdController controller;

    AdWebViewClient client;

    @Before
    public void load() {
        // Each test starts from an interstitial of slot "inter" whose load outcome has already
        // arrived.
        ad = interstitial(activity, "inter");
        controller = ad.bridge.controller;
        client = new AdWebViewClient(controller);
    }

    Intent nextIntent() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so a second call waits for a new one; the
        // array lets the lambda hand the intent out.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    long beacons(String text) {
        // Counts "/beacon" requests whose body contains text, such as a JSON fragment.
        return server.requests("/beacon").stream().filter(r -> r.body.contains(text)).count();
    }

    @Test
    public void clickRedirectsToLandingAndTellsAppOnce() {
        assertTrue(client.shouldOverrideUrlLoading(null, "https://ads.example/click"));
        Intent intent = nextIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent opens the server's landing page rather than the click URL, and the server saw
        // the click request with the landing path encoded as "to".
        assertEquals(server.url() + "/landing.html", intent.getDataString());
        assertEquals(1, server.requests("/click?to=%2Flanding.html").size());
        await(() -> beacons("\"REDIRECT\"") == 1);
        // With pendingClick the controller tells the app at once and the task does not.
        services().pendingClick.set(true);
        controller.click(true);
        nextIntent();
        await(() -> beacons("\"userInitiated\":true") == 1);
        // One click event from the redirect path and one from controller.click make two.
        assertEquals(2, recorder.events.stream().filter("click"::equals).count());
    }

    @Test
    public void webClientAnswersChoicesAndClosesAtPlayerPosition() {
        // A landing URL is not overridden and loads normally, while "choice3" is answered with a
        // QUESTIONNAIRE beacon carrying "ch":"3".
        assertFalse(client.shouldOverrideUrlLoading(null, "https://landing.example/"));
        assertTrue(client.shouldOverrideUrlLoading(null, "https://ads.example/choice3"));
        await(() -> beacons("\"QUESTIONNAIRE\"") == 1 && beacons("\"ch\":\"3\"") == 1);
        assertTrue(ad.tryShow(activity));
        // 300 ms of main-looper time moves the player, whose media lasts 1000 ms, off position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int position = controller.adView.get().getCurrentPosition();
        assertNotEquals(0, position);
        assertTrue(client.shouldOverrideUrlLoading(null, "https://ads.example/closeDeprecated"));
        assertEquals(AdState.CLOSED, controller.getState());
        await(() -> beacons("\"event\":\"CLOSE\"") == 1);
        // The CLOSE beacon carries the player's position at the moment of closing.
        assertEquals(1, beacons("\"position\":" + position + ","));
    }

    @Test
    public void badChoiceReportsErrorBeforeAnswer() {
        assertTrue(client.shouldOverrideUrlLoading(null, "https://ads.example/choiceX"));
        await(() -> beacons("\"ch\":\"-1\"") == 1);
        // The error request reaches the server before the questionnaire beacon with "ch":"-1".
        assertEquals(Arrays.asList("/error", "/beacon"), server.requests.stream()
                .filter(r -> r.body.contains("HTML_CONTENT_ERROR") || r.body.contains("QUESTIONNAIRE"))
                .map(r -> r.path).collect(Collectors.toList()));
        assertEquals(AdState.ERROR, controller.getState());
        assertTrue(recorder.has("viewError INTERNAL_ERROR"));
    }

    @Test
    public void openUrlSendsBeaconAndStartsIntent() {
        // Opening a URL starts an intent with the URL as its data and sends an OPEN_URL beacon
        // with a "to" field.
        controller.openUrl("https://landing.example/");
        assertEquals("https://landing.example/", nextIntent().getDataString());
        await(() -> beacons("\"OPEN_URL\"") == 1);
        assertTrue(server.requests("/beacon").stream().anyMatch(r -> r.body.contains("\"to\":\"https:")));
    }
}
