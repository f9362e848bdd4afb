/*
 * Continues a load after the server check: a refusal or error is reported as a failure, and
 * approval runs candidate choice, then posts delivery to the main thread.
 */
package ad.overlay.internal.loader;

import ad.overlay.internal.AdLoadCallback;
import ad.overlay.internal.model.AdLoadRequest;
import ad.overlay.internal.model.AdRequestResult;
import ad.overlay.internal.util.Result;
import k.c.a.error.AdError;
import k.c.a.error.ErrorCode;

/**
 * Goes on with a load once the server has answered its check.
 */
public final class AdCheckCallback {

    public final AdLoader loader;

    public final AdLoadCallback callback;

    public final AdLoadRequest request;

    public AdCheckCallback(AdLoader loader, AdLoadCallback callback, AdLoadRequest request) {
        this.loader = loader;
        this.callback = callback;
        this.request = request;
    }

    public void onChecked(boolean show) {
        if (!show) {
            loader.reportFailure(new AdError(ErrorCode.AD_CHECK_ERROR_AD_CHECK_SERVER_RESPONDS_NOT_TO_SHOW_AD), callback);
            return;
        }
        // Choosing runs on the thread that calls onChecked; only the delivery and failures are
        // posted through the loader's handler.
        Result<AdRequestResult> result = loader.preparer.prepare(request);
        if (result.success) {
            loader.handler.post(new DeliverResultTask(loader, result.value, request, callback));
        } else {
            loader.reportFailure(result.error, callback);
        }
    }

    /**
     * An error from the check ends the load the same way a refusal does.
     */
    public void onError(AdError error) {
        loader.reportFailure(error, callback);
    }
}
