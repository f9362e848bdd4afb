package ad.overlay.internal;

import ad.overlay.internal.net.HttpClient;
import ad.overlay.internal.request.RequestQueue;

import java.util.Map;

/**
 * The queues that carry beacons and triggers to the server, and what every request needs.
 */
public final class EventHub {

    public final RequestQueue beaconQueue = new RequestQueue();

    public final RequestQueue triggerQueue = new RequestQueue();

    public final HttpClient httpClient;

    public final Map<String, String> deviceInfo;

    public final ErrorSampler errorSampler;

    public EventHub(HttpClient httpClient, Map<String, String> deviceInfo, ErrorSampler errorSampler) {
        this.httpClient = httpClient;
        this.deviceInfo = deviceInfo;
        this.errorSampler = errorSampler;
    }
}
