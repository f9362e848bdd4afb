package ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest extends AdTestBase {

    public boolean beacon(String type) {
        // The type is matched with its quotes, as a JSON string value anywhere in a beacon body.
        return server.requests("/beacon").stream().anyMatch(r -> r.body.contains("\"" + type + "\""));
    }

    @Test
    public void loadsTextsAndTakesClicks() {
        NativeAd ad = new NativeAd(activity, "native", android.R.layout.simple_list_item_1);
        ad.setLoadListener(recorder);
        ad.setViewEventListener(recorder);
        ad.load();
        await(() -> recorder.has("load"));
        assertEquals(Arrays.asList("Title", "Advertiser", "Install", "Description"),
                Arrays.asList(ad.getTitle(), ad.getAdvertiser(), ad.getButtonText(), ad.getDescription()));

        View button = new View(activity);
        View title = new View(activity);
        // Only the button is in the click list; the title is registered as the second view and
        // handles its own click.
        ad.registerClickableViews(button, title, Collections.singletonList(button));
        button.performClick();
        await(() -> recorder.has("click") && beacon("REDIRECT") && shadowOf(activity).peekNextStartedActivity() != null);
        // Takes the button's started activity off the queue, so the next read returns the one the
        // title started.
        shadowOf(activity).getNextStartedActivity();

        title.performClick();
        await(() -> beacon("OPEN_URL"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The landing path is sent URL-encoded as the "to" parameter of the server's click URL.
        assertTrue(open.getDataString().endsWith("/click?to=%2Flanding.html"));
    }
}
