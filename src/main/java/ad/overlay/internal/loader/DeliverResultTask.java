/*
 * Posted to the loader's main-thread handler by AdCheckCallback after a candidate is chosen, it
 * builds the AdResult and passes it, or the build error, to the load callback.
 */
package ad.overlay.internal.loader;

import ad.overlay.SafeRunnable;
import ad.overlay.internal.AdLoadCallback;
import ad.overlay.internal.model.AdLoadRequest;
import ad.overlay.internal.model.AdRequestResult;
import ad.overlay.internal.model.AdResult;
import ad.overlay.internal.util.Result;

/**
 * Builds the loaded ad from the chosen one and hands it, or the error, to the callback.
 */
public final class DeliverResultTask extends SafeRunnable {

    public final AdLoader loader;

    public final AdRequestResult requestResult;

    public final AdLoadRequest request;

    public final AdLoadCallback callback;

    public DeliverResultTask(AdLoader loader, AdRequestResult requestResult, AdLoadRequest request, AdLoadCallback callback) {
        this.loader = loader;
        this.requestResult = requestResult;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void runTask() {
        // The true flag marks a main-thread build; building may open the measurement session by
        // reflection, so that work also happens on this thread.
        Result<AdResult> result = loader.processor.buildResult(requestResult, request, true);
        if (result.success) {
            callback.onAdLoaded(result.value);
        } else {
            callback.onAdLoadFailed(result.error);
        }
    }
}
