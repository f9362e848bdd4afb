/*
 * Creates an ad slot for a placement, the container view that shows it, and the controller that
 * drives both. It then inserts the view into a host FrameLayout. Services come from the
 * ServiceLocator singleton. The sizing helpers scale the view to the ad's aspect ratio, which they
 * read from view.spec.
 */
package ad.overlay;

import k.c.a.error.UiPoster;
import ad.overlay.internal.model.AdSlot;
import ad.overlay.internal.model.view.AdSize;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AdViewBinder {

    // Layout type used when creating the slot
    public static final AdType DEFAULT_LAYOUT = AdType.CUSTOM_LAYOUT;

    // =========================
    // State
    // =========================

    public final AdContainerView view;

    // =========================
    // Services
    // =========================

    public final AdServices services;

    public final AdController controller;

    public final AdSlot slot;

    // =========================
    // Constructor
    // =========================

    public AdViewBinder(
            Context context,
            String placementId,
            UiPoster poster,
            FrameLayout container,
            boolean autoPlay,
            boolean fullscreenMode
    ) {

        this.services = ServiceLocator.getInstance().services;

        // The slot and the view are both built before the controller, because the controller takes
        // both.
        this.slot = services.slotFactory.createSlot(
                placementId,
                DEFAULT_LAYOUT,
                autoPlay,
                fullscreenMode
        );

        this.view = new AdContainerView(context, services);

        this.controller = new AdController(
                context,
                services,
                slot,
                view,
                poster
        );

        // A failure to attach is logged and rethrown, so the constructor fails and the caller sees
        // the original exception.
        try {

            container.addView(this.view);

        } catch (Exception e) {

            services.logger.logException(e);

            throw e;
        }
    }

    // =========================
    // Public API
    // =========================

    public void fitToBounds(int width, int height) {

        // The layout stays unchanged until the view has a spec.
        AdSize size = view.spec;

        if (size == null) {
            return;
        }

        int adWidth = size.width;

        int adHeight = size.height;

        // Compares aspect ratios by cross-multiplying, with no division. The result is true when
        // the ad is relatively taller than the bounds. Example: ad 300x250 in bounds 600x250 gives
        // 75000 < 150000, so the height is kept and the width becomes 300. Ad 320x50 in 640x200
        // gives 64000 >= 32000, so the width is kept and the height becomes 50*640/320 = 100.
        boolean fitByHeight = adWidth * height < adHeight * width;

        FrameLayout.LayoutParams params;

        if (fitByHeight) {

            int scaledWidth = adWidth * height / adHeight;

            params = new FrameLayout.LayoutParams(
                    scaledWidth,
                    height,
                    Gravity.CENTER
            );

        } else {

            int scaledHeight = adHeight * width / adWidth;

            params = new FrameLayout.LayoutParams(
                    width,
                    scaledHeight,
                    Gravity.CENTER
            );
        }

        view.setLayoutParams(params);
    }

    public int scaleWidth(int height) {

        AdSize size = view.spec;

        // Returns 0 until the controller reports LOADED, and while no spec is set.
        if (controller.getState() != AdState.LOADED || size == null) {
            return 0;
        }

        // E.g. height 100 with a 320x50 size gives 100*320/50 = 640.
        return height * size.width / size.height;
    }
}
