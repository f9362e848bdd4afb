/*
 * Queues measurement failures as error beacons on the event hub; sampling is decided only when a
 * queued request runs.
 */
package ad.overlay.internal.measurement;

import ad.overlay.internal.EventHub;
import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.request.ServerRequest;
import k.c.a.error.AdError;

import org.json.JSONObject;

/**
 * Sends a measurement failure as an error beacon, when the error sampler lets it through.
 */
public class MeasurementErrorReporter {

    public enum ErrorKind {
        ERROR_DURING_RESOURCE_LOAD
    }

    public final EventHub eventHub;

    public MeasurementErrorReporter(EventHub eventHub) {
        this.eventHub = eventHub;
    }

    public void report(ErrorKind kind, AdConfig config, AdError error) {
        // Every report is queued; the sampler check inside runTask decides later whether the
        // request posts anything.
        eventHub.beaconQueue.enqueue(new ServerRequest(eventHub.httpClient) {
            @Override
            public void runTask() throws Exception {
                if (eventHub.errorSampler.allow()) {
                    // The body pairs the error's code and message with the failure kind and the
                    // ad's creativeId, posted to /error with device info.
                    JSONObject body = new JSONObject().put("code", error.code.code).put("message", error.getMessage()).put("kind", kind.name()).put("creativeId", config.creativeId);
                    post("/error", body, eventHub.deviceInfo);
                }
            }
        });
    }
}
