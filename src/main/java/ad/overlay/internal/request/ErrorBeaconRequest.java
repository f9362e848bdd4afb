/*
 * Posts an error event with device info to "/error" when run. The sampler is asked on the queue's
 * thread at send time, not when the request is built; when it refuses, nothing is sent and nothing
 * is logged.
 */
package ad.overlay.internal.request;

import ad.overlay.internal.ErrorSampler;
import ad.overlay.internal.event.AdErrorEvent;
import ad.overlay.internal.net.HttpClient;

import java.util.Map;

/**
 * Sent only when the sampler lets the error through.
 */
public final class ErrorBeaconRequest extends ServerRequest {

    public final AdErrorEvent event;

    public final Map<String, String> deviceInfo;

    public final ErrorSampler sampler;

    public ErrorBeaconRequest(AdErrorEvent event, Map<String, String> deviceInfo, HttpClient httpClient, ErrorSampler sampler) {
        super(httpClient);
        this.event = event;
        this.deviceInfo = deviceInfo;
        this.sampler = sampler;
    }

    @Override
    public void runTask() throws Exception {
        if (sampler.allow()) {
            post("/error", event.toJson(), deviceInfo);
        }
    }
}
