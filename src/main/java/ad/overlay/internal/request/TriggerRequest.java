/*
 * Reports a trigger with GET "/trigger?id=…", the id form-encoded, so "a b&c" becomes "a+b%26c";
 * the response body is ignored.
 */
package ad.overlay.internal.request;

import ad.overlay.internal.net.HttpClient;

import java.net.URLEncoder;

public final class TriggerRequest extends ServerRequest {

    public final String triggerId;

    public TriggerRequest(String triggerId, HttpClient httpClient) {
        super(httpClient);
        this.triggerId = triggerId;
    }

    @Override
    public void runTask() throws Exception {
        httpClient.send("GET", "/trigger?id=" + URLEncoder.encode(triggerId, "UTF-8"), null);
    }
}
