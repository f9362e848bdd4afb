package ad.overlay.internal.media;

import ad.overlay.internal.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's settings on the server: how long a config is kept, whether READY beacons are sent, the
 * share of error beacons sent, and its slots.
 */
public final class AdMediaConfig {

    public final long cacheMillis;

    public final boolean sendReadyBeacon;

    public final double errorSampleRate;

    public final List<MediaSlotConfig> slots;

    public AdMediaConfig(JSONObject json) throws JSONException {
        cacheMillis = json.optLong("cacheMillis", 1800000L);
        sendReadyBeacon = json.optBoolean("sendReadyBeacon");
        errorSampleRate = json.optDouble("errorSampleRate", 1.0);
        slots = Json.list(json, "slots", MediaSlotConfig::new);
    }
}
