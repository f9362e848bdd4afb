/*
 * Reports the display size in pixels from the context's resources.
 */
package ad.overlay.internal;

import android.content.Context;

/**
 * The screen size in pixels.
 */
public final class AdMetrics {

    public final Context context;

    public AdMetrics(Context context) {
        this.context = context;
    }

    public int getWidth() {
        // Read on every call, so a rotation or configuration change shows up at once.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
