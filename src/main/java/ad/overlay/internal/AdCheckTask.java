/*
 * When run, it posts the slot id and the device info to /check. It parses the reply's "show" flag
 * and reports it through onChecked, or reports a failure through onError.
 */
package ad.overlay.internal;

import ad.overlay.internal.loader.AdCheckCallback;
import ad.overlay.internal.model.AdLoadRequest;
import k.c.a.error.AdError;
import k.c.a.error.ErrorCode;

import org.json.JSONObject;

/**
 * Asks the server whether the slot may show an ad now.
 */
public final class AdCheckTask implements Runnable {

    public final EventHub eventHub;

    public final AdLoadRequest request;

    public final AdCheckCallback callback;

    public AdCheckTask(EventHub eventHub, AdLoadRequest request, AdCheckCallback callback) {
        this.eventHub = eventHub;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean show;
        try {
            // The device map is copied into a JSON object inside the body.
            JSONObject body = new JSONObject().put("slotId", request.slot.slotId).put("device", new JSONObject(eventHub.deviceInfo));
            show = new JSONObject(eventHub.httpClient.send("POST", "/check", body.toString()).text()).getBoolean("show");
        } catch (Exception e) {
            // Any failure, whether network, a body that is not JSON or a missing "show", ends
            // here, and onChecked is not called.
            callback.onError(new AdError(ErrorCode.AD_CHECK_ERROR_AD_CHECK_RESPONSE_NETWORK_CLIENT_ERROR, e));
            return;
        }
        // Outside the try, so an exception thrown by the callback is not reported as a check
        // error.
        callback.onChecked(show);
    }
}
