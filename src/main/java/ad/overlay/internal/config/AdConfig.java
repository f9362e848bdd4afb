/*
 * Parses one ad of the server's config from JSON. creativeFile names the stored creative that
 * AdCache checks. The spec's type and the slots list decide, through findSlotConfig, where
 * AdDisplayPolicy lets the ad show.
 */
package ad.overlay.internal.config;

import ad.overlay.internal.config.slot.SlotConfig;
import ad.overlay.internal.config.trigger.TriggerBinding;
import ad.overlay.internal.config.trigger.ViewabilityCondition;
import ad.overlay.internal.model.render.AdRenderSpec;
import ad.overlay.internal.model.view.AdSize;
import ad.overlay.internal.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One ad of the served config: its creative, texts, triggers, viewability conditions, the slots it
 * serves and how it is rendered.
 */
public final class AdConfig {

    public final String creativeId;

    public final String creativeFile;

    public final String clickUrl;

    public final AdSize size;

    public final String title;

    public final String advertiser;

    public final String buttonText;

    public final String description;

    public final boolean measurement;

    public final AdRenderSpec spec;

    public final List<TriggerBinding> triggers;

    public final List<ViewabilityCondition> viewability;

    public final List<SlotConfig> slots;

    /**
     * creativeId, creativeFile, width, height and render are required, and a missing one throws
     * JSONException; the texts go through Json.string, and the three lists through Json.list.
     */
    public AdConfig(JSONObject json) throws JSONException {
        creativeId = json.getString("creativeId");
        creativeFile = json.getString("creativeFile");
        clickUrl = Json.string(json, "clickUrl");
        // Both dimensions must be whole numbers; ViewRenderer compares them to choose the
        // orientation.
        size = new AdSize(json.getInt("width"), json.getInt("height"));
        title = Json.string(json, "title");
        advertiser = Json.string(json, "advertiser");
        buttonText = Json.string(json, "buttonText");
        description = Json.string(json, "description");
        // optBoolean gives false when the key is absent.
        measurement = json.optBoolean("measurement");
        spec = new AdRenderSpec(json.getJSONObject("render"));
        triggers = Json.list(json, "triggers", TriggerBinding::new);
        viewability = Json.list(json, "viewability", ViewabilityCondition::new);
        slots = Json.list(json, "slots", SlotConfig::new);
    }

    /**
     * Linear scan that returns the first slot with the same id. With slots "a" and "b", "b" gives
     * the second entry, while "c" or a null id gives null, which makes AdDisplayPolicy refuse the
     * ad.
     */
    public static SlotConfig findSlotConfig(AdConfig config, String slotId) {
        for (SlotConfig slot : config.slots) {
            if (slot.slotId.equals(slotId)) {
                return slot;
            }
        }
        return null;
    }
}
