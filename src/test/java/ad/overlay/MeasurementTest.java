package ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ad.overlay.internal.model.view.AdUiEvent;

import measurement.AdSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest extends AdTestBase {

    public InterstitialAd shown(String slotId) {
        // The calls list is static and shared across tests, so each show starts from an empty
        // list.
        AdSession.calls.clear();
        InterstitialAd ad = interstitial(activity, slotId);
        assertTrue(ad.tryShow(activity));
        await(() -> recorder.has("start"));
        return ad;
    }

    public void close(InterstitialAd ad) {
        ad.bridge.controller.overlay.onAction(new AdUiEvent(AdUiEvent.Type.EXIT, null), 0);
        await(() -> recorder.has("close"));
    }

    @Test
    public void showClickAndCloseReachTheLibraryInOrder() {
        InterstitialAd ad = shown("measured");
        ad.bridge.controller.click(true);
        close(ad);
        // The session registers the view before "loaded", reports the volume and the impression,
        // records the click as CLICK, and calls finish last on close.
        assertEquals(Arrays.asList("registerAdView", "loaded", "volumeChange 1.0", "impressionOccurred", "adUserInteraction CLICK", "finish"), AdSession.calls);
    }

    @Test
    public void aMissingMethodIsReportedAndTheShowGoesOn() {
        // The flag is static, so it is reset in finally; otherwise later tests would also run
        // without session methods.
        AdSession.lacking = true;
        try {
            close(shown("measured"));
        } finally {
            AdSession.lacking = false;
        }
        // The missing methods change no listener event; the ad shows and closes as usual.
        assertEquals(Arrays.asList("load", "impression", "start", "pause", "close"), recorder.events);
        // Two reports reach /error; the first names registerAdView, and the log names finish.
        await(() -> server.requests("/error").size() == 2);
        assertTrue(server.requests("/error").get(0).body.contains("OMID_METHOD_NOT_FOUND: java.lang.Object.registerAdView"));
        assertTrue(ShadowLog.getLogsForTag(AdLog.TAG).stream().anyMatch(log -> log.msg.contains("OMID_METHOD_NOT_FOUND: java.lang.Object.finish")));
    }

    @Test
    public void withoutTheFlagNoSessionIsOpened() {
        // The "inter" slot does not enable measurement, so the loaded ad carries no session
        // resource.
        assertNull(shown("inter").bridge.controller.ad.get().resource);
    }
}
