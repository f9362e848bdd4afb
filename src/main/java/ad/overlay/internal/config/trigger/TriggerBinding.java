/*
 * Links a trigger type to the id sent when it fires; the id is read from the JSON key "id".
 */
package ad.overlay.internal.config.trigger;

import org.json.JSONException;
import org.json.JSONObject;

public final class TriggerBinding {

    public final TriggerType type;

    public final String triggerId;

    public TriggerBinding(JSONObject json) throws JSONException {
        // An unknown type name makes valueOf throw IllegalArgumentException.
        type = TriggerType.valueOf(json.getString("type"));
        triggerId = json.getString("id");
    }
}
