package ad.overlay.internal.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

/**
 * The fullscreen dialog that holds a root layout. The frame around the root gives it margin layout
 * params, which applySafeInsets sets to the display cutout's insets.
 */
public class InsetsHelper {

    public interface Listener {

        void applySafeInsets();

        /**
         * Called when the dialog is cancelled, e.g. by the back key.
         */
        void exitFullScreen();
    }

    public final Dialog dialog;

    public InsetsHelper(Activity activity, Listener listener, FrameLayout rootLayout, int backgroundColor) {
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(backgroundColor);
        frame.addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.setOnApplyWindowInsetsListener((view, insets) -> {
            listener.applySafeInsets();
            return insets;
        });
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(frame);
        dialog.setOnCancelListener(d -> listener.exitFullScreen());
    }

    public class SafeInsets {

        public final int left;

        public final int top;

        public final int right;

        public final int bottom;

        public SafeInsets(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
