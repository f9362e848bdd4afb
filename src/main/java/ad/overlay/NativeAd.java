/*
 * Public native ad backed by a NativeAdView. That view is both what the app displays and the
 * source of the title, advertiser, button and description text. Loading and listener setters go
 * straight to the view, and registerClickableViews wires app views to the view's controller.
 */
package ad.overlay;

import k.c.a.error.UiPoster;
import ad.overlay.internal.model.AdResult;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements AdInstance {

    public final NativeAdView adView;

    public NativeAd(
            Context context,
            String placementId,
            int layoutId
    ) {
        // autoRelease defaults to true.
        this(context, placementId, layoutId, true);
    }

    public NativeAd(
            Context context,
            String placementId,
            int layoutId,
            boolean autoRelease
    ) {
        UiPoster poster = new UiPoster(this);

        adView = new NativeAdView(
                context,
                placementId,
                poster,
                layoutId,
                true,
                autoRelease
        );
    }

    public View getView() {
        return adView;
    }

    public String getTitle() {
        return adView.getAdTitle();
    }

    public String getAdvertiser() {
        return adView.getAdvertiserName();
    }

    public String getButtonText() {
        return adView.getButtonText();
    }

    public String getDescription() {
        return adView.getDescriptionText();
    }

    public void load() {
        adView.load();
    }

    public void registerClickableViews(
            View ctaView,
            View titleView,
            List<View> clickableViews
    ) {
        // The title view is optional. A tap opens the loaded ad's click URL through openUrl rather
        // than click. It does nothing before an ad is loaded or when the URL is null.
        if (titleView != null) {
            titleView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AdController controller = adView.binder.controller;

                            AdResult result = controller.ad.get();

                            if (result == null) {
                                return;
                            }

                            String url = result.request.clickUrl;

                            if (url != null) {
                                controller.openUrl(url);
                            }
                        }
                    }
            );
        }

        // clickableViews is iterated without a null check, so it must not be null. Each tap on
        // these views goes through click(false). setOnClickListener replaces any listener already
        // set on that view.
        for (View clickableView : clickableViews) {

            clickableView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adView.binder.controller.click(false);
                        }
                    }
            );
        }
    }

    public void setLoadListener(AdLoadListener listener) {
        adView.setLoadListener(listener);
    }

    public void setViewEventListener(AdEventListener listener) {
        adView.setViewEventListener(listener);
    }
}
