/*
 * Public interstitial ad. It wraps an AdHandle built for the activity and placement, routes the
 * listener setters into the controller's UiPoster, and delegates loading and showing.
 */
package ad.overlay;

import k.c.a.error.UiPoster;

import android.app.Activity;

public class InterstitialAd implements AdInstance {

    public final AdHandle bridge;

    public InterstitialAd(
            Activity activity,
            String placementId
    ) {

        // The poster receives this instance.
        UiPoster poster = new UiPoster(this);

        this.bridge = new AdHandle(
                activity,
                placementId,
                poster
        );
    }

    public void setLoadListener(AdLoadListener listener) {

        bridge.controller.uiPoster.loadListener.set(listener);
    }

    public void setViewEventListener(AdEventListener listener) {

        bridge.controller.uiPoster.viewEventListener.set(listener);
    }

    public void play() {

        bridge.controller.load(true);
    }

    public boolean tryShow(Activity activity) {

        try {

            // Failures are logged and rethrown unchanged.
            return bridge.show(activity);

        } catch (Throwable e) {

            AdLog.logError(e);

            throw e;
        }
    }
}
