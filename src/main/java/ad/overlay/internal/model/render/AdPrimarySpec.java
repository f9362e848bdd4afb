/*
 * Parses one fullscreen view from JSON, a required type plus media and entry content;
 * AdSecondarySpec reuses the same parsing.
 */
package ad.overlay.internal.model.render;

import ad.overlay.internal.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fullscreen view: the ad's media or an HTML entry.
 */
public class AdPrimarySpec {

    public enum Type {
        MEDIA,
        ENTRY,
        NONE
    }

    public final Type type;

    public final ContentSpec media;

    public final ContentSpec entry;

    public AdPrimarySpec(JSONObject json) throws JSONException {
        // An unknown or lowercase type name throws IllegalArgumentException from valueOf.
        type = Type.valueOf(json.getString("type"));
        media = Json.object(json, "media", ContentSpec::new);
        entry = Json.object(json, "entry", ContentSpec::new);
    }
}
