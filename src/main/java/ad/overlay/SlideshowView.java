/*
 * Self-rescheduling slideshow. Each run shows one slide image at full size in the container, then
 * reposts itself on the host's handler after slides.delay. Images are created lazily and cached by
 * index, so each one is built once.
 */
package ad.overlay;

import ad.overlay.internal.model.view.AdLayoutSpec;

import android.widget.FrameLayout;
import android.widget.ImageView;

public class SlideshowView extends SafeRunnable {

    public final AdContainerView host;

    public final AdLayoutSpec slides;

    public final FrameLayout container;

    public final ImageView[] views;

    public int index = 0;

    public SlideshowView(
            AdContainerView host,
            AdLayoutSpec slides,
            FrameLayout container
    ) {
        this.host = host;
        this.slides = slides;
        this.container = container;

        this.views = new ImageView[slides.targets.size()];
    }

    @Override
    public void runTask() {

        ImageView view = views[index];

        if (view == null && slides.targets.size() > index) {
            view = host.services.imageFactory.create(
                    host.ad,
                    slides.targets.get(index)
            );

            views[index] = view;
        }

        // remove previous slide
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewUtils.removeFromParent(container.getChildAt(i));
        }

        // show current slide
        container.addView(
                view,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                )
        );

        // next index
        index++;

        // Example with 3 slides: indices 0, 1 and 2 are shown, then index 3 wraps to 0 when
        // looping. Without looping, 3 is out of range, no repost happens, and the last slide stays
        // shown.
        if (index >= slides.targets.size() && slides.loop) {
            index = 0;
        }

        // continue loop
        if (index < slides.targets.size()) {

            host.handler.postDelayed(
                    this,
                    slides.delay
            );
        }
    }
}
