package ad.overlay.internal.request;

import ad.overlay.SafeRunnable;
import ad.overlay.internal.net.HttpClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * A request to the ad server; a failure is logged and dropped.
 */
public abstract class ServerRequest extends SafeRunnable {

    public final HttpClient httpClient;

    public ServerRequest(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Posts the JSON body with the device info under "device".
     */
    public void post(String path, JSONObject body, Map<String, String> deviceInfo) throws Exception {
        body.put("device", new JSONObject(deviceInfo));
        httpClient.send("POST", path, body.toString());
    }
}
