/*
 * Public reward ad with the same AdHandle wiring as the interstitial, plus getState. Construction,
 * play and show each log any throwable before rethrowing it unchanged.
 */
package ad.overlay;

import k.c.a.error.UiPoster;

import android.app.Activity;

public class RewardAd implements AdInstance {

    public final AdHandle bridge;

    public RewardAd(
            Activity activity,
            String placementId
    ) {

        try {

            UiPoster poster = new UiPoster(this);

            bridge = new AdHandle(
                    activity,
                    placementId,
                    poster
            );

        } catch (Throwable e) {

            AdLog.logError(e);

            throw e;
        }
    }

    public void setLoadListener(AdLoadListener listener) {

        bridge.controller.uiPoster.loadListener.set(listener);
    }

    public void setViewEventListener(AdEventListener listener) {

        bridge.controller.uiPoster.viewEventListener.set(listener);
    }

    public AdState getState() {

        // Read live from the controller on each call.
        return bridge.controller.getState();
    }

    public void play() {

        try {

            // The same load(true) call that InterstitialAd.play makes.
            bridge.controller.load(true);

        } catch (Throwable e) {

            AdLog.logError(e);

            throw e;
        }
    }

    public boolean show(Activity activity) {

        try {

            return bridge.show(activity);

        } catch (Throwable e) {

            AdLog.logError(e);

            throw e;
        }
    }
}
