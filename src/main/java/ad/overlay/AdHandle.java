/*
 * Owns one AdController for a fullscreen format and shows its ad. The constructor chooses the
 * reward or interstitial type from the poster's ad object and builds the controller around a slot
 * from the shared services. show then checks that a loaded ad and its renderer exist and that no
 * overlay is up. It builds a FullscreenController, opens its dialog, and links the ad's pause and
 * resume to the given activity's lifecycle until that activity is destroyed.
 */
package ad.overlay;

import ad.overlay.internal.model.AdResult;
import k.c.a.error.UiPoster;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The controller of an interstitial or reward ad, and its fullscreen show.
 */
public class AdHandle {

    public final AdController controller;

    public AdHandle(Activity activity, String slotId, UiPoster poster) {
        // ServiceLocator must already be initialized, since its services are read here.
        AdServices services = ServiceLocator.getInstance().services;
        // Any poster whose ad is not a RewardAd gets INTERSTITIAL.
        AdType type = poster.ad instanceof RewardAd ? AdType.VIDEO_REWARD : AdType.INTERSTITIAL;
        controller = new AdController(activity, services, services.slotFactory.createSlot(slotId, type, false, true), null, poster);
    }

    /**
     * Shows a LOADED ad fullscreen in the dialog over activity and starts viewability; false when
     * the ad is not loaded or already shown.
     */
    public boolean show(Activity activity) {
        AdResult result = controller.ad.get();
        AdRenderer player = controller.adView.get();
        // A non-null controller.overlay means this ad was already shown, so a second call returns
        // false and opens no second dialog.
        if (controller.getState() != AdState.LOADED || result == null || player == null || controller.overlay != null) {
            return false;
        }
        FullscreenController overlay = new FullscreenController(activity, player, controller, result, result.spec, controller.adHolder, controller, controller.services);
        // Set before the dialog opens, so any later show call sees it and refuses.
        controller.overlay = overlay;
        overlay.showPrimaryView();
        overlay.insetsHelper.dialog.show();
        Application application = activity.getApplication();
        // One callback is registered per show. It compares against the captured activity, so
        // pausing some other activity leaves the ad playing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    controller.pauseAd();
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    controller.resumeAd();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Only the destruction of the showing activity removes the callback; events from
                // other activities pass through it untouched.
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        // Viewability starts only after the dialog has been shown.
        controller.startViewability();
        return true;
    }
}
