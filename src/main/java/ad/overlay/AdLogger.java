/*
 * Thin wrapper over AdLog: sendLog sends the message as the value of the single key "wa", and
 * logException forwards the throwable as is.
 */
package ad.overlay;

import java.util.HashMap;

public final class AdLogger {

    // =========================
    // Public API
    // =========================

    public void sendLog(String message) {

        HashMap<String, String> params = new HashMap<>();
        params.put("wa", message);

        AdLog.send(params);
    }

    public void logException(Throwable throwable) {
        AdLog.logError(throwable);
    }
}
