package ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
        assertSame(ad.adView, ad.getView());

        View button = new View(activity);
        View title = new View(activity);
        ad.registerClickableViews(button, title, Collections.singletonList(button));
        button.performClick();
        await(() -> recorder.has("click") && beacon("REDIRECT") && shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, server.requests("/click?to=%2Flanding.html").size());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/landing.html"));

        title.performClick();
        await(() -> beacon("OPEN_URL"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/click?to=%2Flanding.html"));
    }
}
