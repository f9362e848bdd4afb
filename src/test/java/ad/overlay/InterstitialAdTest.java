package ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ad.overlay.internal.model.view.AdUiEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AdTestBase {

    @Test
    public void loadsShowsAndCloses() {
        InterstitialAd ad = interstitial(activity, "inter");
        assertTrue(ad.tryShow(activity));
        // A second tryShow on an ad that is already showing returns false.
        assertFalse(ad.tryShow(activity));
        await(() -> recorder.has("start"));
        ad.bridge.controller.overlay.onAction(new AdUiEvent(AdUiEvent.Type.EXIT, null), 0);
        await(() -> recorder.has("close"));
        // Exiting records "pause" before "close", so closing first pauses playback.
        assertEquals(Arrays.asList("load", "impression", "start", "pause", "close"), recorder.events);
        awaitRequest("/beacon");
        await(() -> server.requests("/beacon").stream().anyMatch(r -> r.body.contains("\"CLOSE\"")));
        assertEquals(AdState.CLOSED, ad.bridge.controller.getState());
    }

    @Test
    public void tryShowBeforeLoadReturnsFalse() {
        // The ad is created without play(), so nothing is loaded and show is refused.
        assertFalse(new InterstitialAd(activity, "inter").tryShow(activity));
    }
}
