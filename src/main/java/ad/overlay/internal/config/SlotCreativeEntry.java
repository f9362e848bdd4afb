package ad.overlay.internal.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A creative listed for a slot, with its weight among the slot's creatives.
 */
public final class SlotCreativeEntry {

    public final String creativeId;

    public final int weight;

    public SlotCreativeEntry(JSONObject json) throws JSONException {
        creativeId = json.getString("creativeId");
        weight = json.getInt("weight");
    }
}
