package ad.overlay.internal.config.slot;

import ad.overlay.error.config.layout.AdViewSpec;
import ad.overlay.internal.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A slot an ad serves, with the custom layout it shows there (null when it has none).
 */
public final class SlotConfig {

    public final String slotId;

    public final List<AdViewSpec> layout;

    public SlotConfig(JSONObject json) throws JSONException {
        slotId = json.getString("slotId");
        layout = json.has("layout") ? Json.list(json, "layout", AdViewSpec::new) : null;
    }
}
