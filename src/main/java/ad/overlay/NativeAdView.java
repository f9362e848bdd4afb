package ad.overlay;

import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.model.AdResult;
import k.c.a.error.UiPoster;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The media view of a native ad. It holds an AdViewBinder whose slot needs native ads allowed, and
 * gives the loaded ad's texts.
 */
public class NativeAdView extends FrameLayout {

    public final AdViewBinder binder;

    public NativeAdView(Context context, String placementId, UiPoster poster, int layoutId, boolean autoPlay, boolean autoRelease) {
        super(context);
        binder = new AdViewBinder(context, placementId, poster, this, autoPlay, false);
        binder.slot.isNative = true;
    }

    public void load() {
        binder.controller.load(true);
    }

    /**
     * The loaded ad's config, or null before a load.
     */
    public AdConfig getConfig() {
        AdResult result = binder.controller.ad.get();
        return result == null ? null : result.config;
    }

    public String getAdTitle() {
        return getConfig() == null ? null : getConfig().title;
    }

    public String getAdvertiserName() {
        return getConfig() == null ? null : getConfig().advertiser;
    }

    public String getButtonText() {
        return getConfig() == null ? null : getConfig().buttonText;
    }

    public String getDescriptionText() {
        return getConfig() == null ? null : getConfig().description;
    }

    public void setLoadListener(AdLoadListener listener) {
        binder.controller.uiPoster.loadListener.set(listener);
    }

    public void setViewEventListener(AdEventListener listener) {
        binder.controller.uiPoster.viewEventListener.set(listener);
    }
}
