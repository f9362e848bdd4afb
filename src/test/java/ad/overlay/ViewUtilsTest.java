package ad.overlay;

import static ad.overlay.internal.consent.ConsentStatus.DISABLED;
import static ad.overlay.internal.consent.ConsentStatus.ENABLED;
import static ad.overlay.internal.consent.ConsentStatus.FORCE_DISABLED;
import static ad.overlay.internal.consent.ConsentStatus.UNSPECIFIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ad.overlay.error.config.layout.AdGravity;
import ad.overlay.error.config.layout.AdSize;
import k.c.a.error.ScreenOrientation;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void colorThresholdAndConsentRules() {
        // Hex colours are read with or without a leading '#'; a colour name or null falls back to
        // black.
        assertEquals(Color.RED, ViewUtils.parseColor("ff0000"));
        assertEquals(Color.RED, ViewUtils.parseColor("#ff0000"));
        assertEquals(Color.BLACK, ViewUtils.parseColor("red"));
        assertEquals(Color.BLACK, ViewUtils.parseColor(null));

        // A share of 0 fails even a negative threshold; a threshold of 0.5 is met at exactly 0.5
        // but not at 0.49.
        assertTrue(ViewUtils.meetsViewableThreshold(0.01, 0));
        assertFalse(ViewUtils.meetsViewableThreshold(0, -1));
        assertTrue(ViewUtils.meetsViewableThreshold(0.5, 0.5));
        assertFalse(ViewUtils.meetsViewableThreshold(0.49, 0.5));
        assertTrue(ViewUtils.meetsViewableThreshold(0.99, 1));

        // FORCE_DISABLED overrides an earlier ENABLED; otherwise the first value that is not
        // UNSPECIFIED wins, and no values at all give UNSPECIFIED.
        assertEquals(FORCE_DISABLED, ViewUtils.resolveState(ENABLED, UNSPECIFIED, FORCE_DISABLED));
        assertEquals(DISABLED, ViewUtils.resolveState(UNSPECIFIED, DISABLED, ENABLED));
        assertEquals(UNSPECIFIED, ViewUtils.resolveState(UNSPECIFIED));
        assertEquals(UNSPECIFIED, ViewUtils.resolveState());
    }

    @Test
    public void layoutParamsAndGravity() throws Exception {
        AdSize size = new AdSize(new JSONObject("{portraitWidthRatio: 0.5, portraitHeightRatio: 0.5625, landscapeWidthRatio: 0.25, landscapeHeightRatio: 2}"));
        // In portrait the width is 0.5 * 1080 = 540, and the height ratio applies to that width:
        // 540 * 0.5625 = 303.75, cut to 303.
        FrameLayout.LayoutParams params = ViewUtils.createLayoutParams(ScreenOrientation.PORTRAIT, size, 1080);
        assertEquals(540, params.width);
        assertEquals(303, params.height);
        // A null orientation takes the landscape ratios: 0.25 * 1080 = 270 wide and 2 * 270 = 540
        // high.
        params = ViewUtils.createLayoutParams(null, size, 1080);
        assertEquals(270, params.width);
        assertEquals(540, params.height);

        params.gravity = Gravity.TOP;
        // NONE leaves the gravity already set untouched.
        ViewUtils.applyGravity(params, AdGravity.NONE);
        assertEquals(Gravity.TOP, params.gravity);
        ViewUtils.applyGravity(params, AdGravity.BOTTOM_RIGHT);
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, params.gravity);
        ViewUtils.applyGravity(params, AdGravity.CENTER_LEFT);
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, params.gravity);
    }

    @Test
    public void removeFromParent() {
        // A null view and a view without a parent are both accepted with no effect.
        ViewUtils.removeFromParent(null);
        View view = new View(RuntimeEnvironment.getApplication());
        ViewUtils.removeFromParent(view);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(view);
        ViewUtils.removeFromParent(view);
        assertNull(view.getParent());
        assertEquals(0, parent.getChildCount());
    }
}
