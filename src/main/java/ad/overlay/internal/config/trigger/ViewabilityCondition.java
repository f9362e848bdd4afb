/*
 * Parses one viewability rule from JSON.
 */
package ad.overlay.internal.config.trigger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends triggerId once the visible share of the ad reaches threshold for durationMs.
 */
public final class ViewabilityCondition {

    public final TriggerKind kind;

    public final double threshold;

    public final TriggerMode mode;

    public final long durationMs;

    public final String triggerId;

    public ViewabilityCondition(JSONObject json) throws JSONException {
        // kind defaults to REAL and mode to TOTAL when absent; a name that is not a constant makes
        // valueOf throw IllegalArgumentException.
        kind = TriggerKind.valueOf(json.optString("kind", "REAL"));
        // threshold, durationMs and triggerId are required; a missing one throws JSONException.
        threshold = json.getDouble("threshold");
        mode = TriggerMode.valueOf(json.optString("mode", "TOTAL"));
        durationMs = json.getLong("durationMs");
        triggerId = json.getString("triggerId");
    }
}
