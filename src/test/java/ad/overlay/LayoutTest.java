package ad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import k.c.a.error.UiPoster;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest extends AdTestBase {

    public AdViewBinder binder(String slotId) {
        return binder(slotId, true);
    }

    /**
     * With laidOutFirst false the container stays detached, so the load finishes while the view
     * still has no width.
     */
    public AdViewBinder binder(String slotId, boolean laidOutFirst) {
        FrameLayout container = new FrameLayout(activity);
        // The poster gets an empty AdInstance; the recorder is set as both its load and view-event
        // listener so the test can wait on "load" and "viewError".
        UiPoster poster = new UiPoster(new AdInstance() {});
        poster.loadListener.set(recorder);
        poster.viewEventListener.set(recorder);
        AdViewBinder binder = new AdViewBinder(activity, slotId, poster, container, true, false);
        if (laidOutFirst) {
            activity.setContentView(container, new ViewGroup.LayoutParams(400, 300));
            // Waits for the 400-pixel width so sizes computed at load come from a laid-out view.
            await(() -> binder.view.getWidth() == 400);
        }
        binder.controller.load(true);
        return binder;
    }

    @Test
    public void layoutWaitsForTheViewsWidth() {
        AdViewBinder binder = binder("layout", false);
        await(() -> recorder.has("load"));
        // The parent is attached only after "load", and the four layout objects must still appear
        // once the width becomes known.
        activity.setContentView((View) binder.view.getParent(), new ViewGroup.LayoutParams(400, 300));
        await(() -> binder.view.getChildCount() == 4);
        assertEquals("Hello 100x25 " + (Gravity.TOP | Gravity.LEFT), describe(binder.view.getChildAt(1)));
    }

    public static String describe(View view) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // A view that is not a TextView and has no content description shows as "null".
        String what = view instanceof TextView ? ((TextView) view).getText().toString() : String.valueOf(view.getContentDescription());
        return what + " " + params.width + "x" + params.height + " " + params.gravity;
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsLayoutObjects() {
        AdViewBinder binder = binder("layout");
        await(() -> recorder.has("load"));
        AdContainerView view = binder.view;
        assertEquals(4, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof AdPlayer);
        // Children come in config order: the player fills the 400x300 container centred, then a
        // 100x25 text at top-left, a 40x40 image at bottom-right and a 200x100 centred slideshow.
        assertEquals("null 400x300 " + Gravity.CENTER, describe(view.getChildAt(0)));
        assertEquals("Hello 100x25 " + (Gravity.TOP | Gravity.LEFT), describe(view.getChildAt(1)));
        assertEquals("img1.png 40x40 " + (Gravity.BOTTOM | Gravity.RIGHT), describe(view.getChildAt(2)));
        FrameLayout slideshow = (FrameLayout) view.getChildAt(3);
        assertEquals("null 200x100 " + Gravity.CENTER, describe(slideshow));
        // the fade-in's frames move the clock, so the slides are checked once the image faded out
        idleFor(1000);
        // The fading image was removed, dropping the child count from 4 to 3, and the slideshow
        // holds a single slide, "img2.png".
        assertEquals(3, view.getChildCount());
        assertEquals(1, slideshow.getChildCount());
        assertEquals("img2.png", slideshow.getChildAt(0).getContentDescription());
        // After another 100 ms the slideshow still shows "img2.png"; this slot does not loop.
        idleFor(100);
        assertEquals("img2.png", slideshow.getChildAt(0).getContentDescription());
        // The "READY" beacon is sent for a layout that has been shown.
        await(() -> server.requests("/beacon").stream().anyMatch(r -> r.body.contains("\"READY\"")));
    }

    @Test
    public void loopingSlideshowKeepsGoingUntilClosed() {
        AdViewBinder binder = binder("loop");
        await(() -> recorder.has("load"));
        FrameLayout slideshow = (FrameLayout) binder.view.getChildAt(1);
        idleFor(1000);
        CharSequence shown = slideshow.getChildAt(0).getContentDescription();
        idleFor(100);
        // In the looping slot the two images alternate every 100 ms, so whichever one is shown is
        // replaced by the other.
        assertEquals(shown.equals("img1.png") ? "img2.png" : "img1.png", slideshow.getChildAt(0).getContentDescription());
        // After close(0) and one idle, the slide shown stays the same 100 ms later, so the loop
        // has stopped.
        binder.controller.close(0);
        idleFor(0);
        shown = slideshow.getChildAt(0).getContentDescription();
        idleFor(100);
        assertEquals(shown, slideshow.getChildAt(0).getContentDescription());
    }

    @Test
    public void noLayoutConfigReportsNoAd() {
        AdViewBinder binder = binder("nolayout");
        // A slot without a layout config reports "viewError NO_AD" and leaves the controller in
        // ERROR.
        await(() -> recorder.has("viewError NO_AD"));
        assertEquals(AdState.ERROR, binder.controller.getState());
    }

    @Test
    public void fitsAndScalesToTheAdSize() {
        AdViewBinder binder = binder("layout");
        // Before the ad loads there is no aspect ratio, so the scaled width is 0.
        assertEquals(0, binder.scaleWidth(320));
        await(() -> recorder.has("load"));
        // The loaded ad is 16:9, so a height of 90 scales to a width of 160.
        assertEquals(160, binder.scaleWidth(90));
        // A 1000x1000 box is limited by width: 1000 * 9 / 16 = 562.5, cut to 562.
        binder.fitToBounds(1000, 1000);
        assertEquals("null 1000x562 " + Gravity.CENTER, describe(binder.view));
        await(() -> binder.view.getChildAt(0).getHeight() == 562);
        // A 320x90 box is limited by height, giving 160x90 as above.
        binder.fitToBounds(320, 90);
        assertEquals("null 160x90 " + Gravity.CENTER, describe(binder.view));
    }
}
