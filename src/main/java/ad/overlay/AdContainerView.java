package ad.overlay;

import ad.overlay.error.config.layout.AdViewSpec;
import ad.overlay.error.config.layout.ViewState;
import ad.overlay.internal.model.AdResult;
import ad.overlay.internal.model.view.AdSize;
import k.c.a.error.ScreenOrientation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds an ad's player and the objects of its custom layout. spec is the ad's size once attached.
 */
public class AdContainerView extends FrameLayout implements AdContainer {

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    public final AdServices services;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Map<View, ViewState> viewStates = new HashMap<>();

    public AdSize spec;

    public AdResult ad;

    public List<AdViewSpec> pendingLayout;

    public AdContainerView(Context context, AdServices services) {
        super(context);
        this.services = services;
    }

    /**
     * Takes the loaded ad, which is shown from now on, so its viewability starts; taps go to
     * clickListener.
     */
    public void attach(AdPlayer player, AdResult ad, AdOwner owner, OnClickListener clickListener, OnSizeChangedListener sizeListener) {
        this.ad = ad;
        this.spec = ad.size;
        setOnClickListener(clickListener);
        ((AdController) owner).startViewability();
    }

    /**
     * Builds the layout's text, image and slideshow objects, each sized for the current
     * orientation, placed by its gravity and shown (or faded) by its state.
     */
    public void applyLayout(List<AdViewSpec> layout) {
        if (getWidth() == 0) {
            // Not laid out yet: the objects are sized from the width, so they wait for it.
            pendingLayout = layout;
            return;
        }
        ScreenOrientation orientation = getWidth() < getHeight() ? ScreenOrientation.PORTRAIT : ScreenOrientation.LANDSCAPE;
        for (AdViewSpec item : layout) {
            View view;
            if (item.type == AdViewSpec.Type.SLIDESHOW) {
                FrameLayout frame = new FrameLayout(getContext());
                handler.post(new SlideshowView(this, item.slides, frame));
                view = frame;
            } else {
                view = ViewUtils.createView(getContext(), (context, target) -> services.imageFactory.create(ad, target), item);
                if (view == null) {
                    continue;
                }
            }
            LayoutParams params = ViewUtils.createLayoutParams(orientation, item.size, getWidth());
            ViewUtils.applyGravity(params, item.gravity);
            view.setLayoutParams(params);
            viewStates.put(view, item.state);
            ViewUtils.showView(viewStates, view, this, item.animation);
        }
    }

    /**
     * Gives the player width by height, centred.
     */
    public void layoutChild(int position, int width, int height) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdPlayer) {
                getChildAt(i).setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
            }
        }
    }

    /**
     * The player goes beneath the layout objects, which show over it.
     */
    @Override
    public void addView(View child) {
        super.addView(child, child instanceof AdPlayer ? 0 : -1);
    }

    /**
     * FullscreenController hands its size changes to the renderers' containers here. Posted, since
     * a layout request made during layout is dropped.
     */
    public void onSizeChanged(int width, int height) {
        post(() -> layoutChild(0, width, height));
    }

    /**
     * Stops the slideshows, which repost themselves on handler.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // An in-view ad's player follows the view's size (fitToBounds, or a layout after the load).
        if (ad != null) {
            onSizeChanged(width, height);
        }
        if (pendingLayout != null && width > 0) {
            List<AdViewSpec> layout = pendingLayout;
            pendingLayout = null;
            post(() -> applyLayout(layout));
        }
    }
}
