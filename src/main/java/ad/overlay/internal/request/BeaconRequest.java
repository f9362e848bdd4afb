/*
 * Posts an ad event's JSON, with the device info added under "device", to "/beacon" when the queue
 * runs it.
 */
package ad.overlay.internal.request;

import ad.overlay.internal.event.AdEventData;
import ad.overlay.internal.net.HttpClient;

import java.util.Map;

public final class BeaconRequest extends ServerRequest {

    public final AdEventData event;

    public final Map<String, String> deviceInfo;

    public BeaconRequest(AdEventData event, Map<String, String> deviceInfo, HttpClient httpClient) {
        super(httpClient);
        this.event = event;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void runTask() throws Exception {
        // The event is turned into JSON only when the task runs, not when it is built.
        post("/beacon", event.toJson(), deviceInfo);
    }
}
