package ad.overlay.internal.model.render;

import ad.overlay.AdType;
import ad.overlay.internal.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How an ad shows fullscreen: its type, background, primary and secondary views, and the sound on
 * leaving fullscreen.
 */
public final class AdRenderSpec {

    public final AdType type;

    public final String backgroundColor;

    public final AdPrimarySpec primary;

    public final AdSecondarySpec secondary;

    public final FullscreenSpec fullscreen;

    public AdRenderSpec(JSONObject json) throws JSONException {
        type = AdType.valueOf(json.getString("type"));
        backgroundColor = Json.string(json, "backgroundColor");
        primary = new AdPrimarySpec(json.getJSONObject("primary"));
        secondary = new AdSecondarySpec(json.getJSONObject("secondary"));
        fullscreen = new FullscreenSpec(json.optString("fullscreen", "KEEP"));
    }
}
