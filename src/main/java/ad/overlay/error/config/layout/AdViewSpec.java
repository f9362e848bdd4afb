package ad.overlay.error.config.layout;

import ad.overlay.internal.model.AdGroupTarget;
import ad.overlay.internal.model.view.AdLayoutSpec;
import ad.overlay.internal.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object of a custom layout: a text, an image (target) or a slideshow, with its place, size,
 * state and fade.
 */
public final class AdViewSpec {

    /**
     * ViewUtils.createView builds TEXT and IMAGE; AdContainerView runs SLIDESHOW.
     */
    public enum Type {
        TEXT,
        IMAGE,
        SLIDESHOW
    }

    public final Type type;

    public final TextSpec text;

    public final AdGroupTarget target;

    public final AdLayoutSpec slides;

    public final AdGravity gravity;

    public final AdSize size;

    public final ViewState state;

    public final AdAnimationParams animation;

    public AdViewSpec(JSONObject json) throws JSONException {
        type = Type.valueOf(json.getString("type"));
        text = Json.object(json, "text", TextSpec::new);
        target = json.has("target") ? new AdGroupTarget(json.getString("target")) : null;
        slides = Json.object(json, "slides", AdLayoutSpec::new);
        gravity = AdGravity.valueOf(json.optString("gravity", "NONE"));
        size = new AdSize(json.getJSONObject("size"));
        state = ViewState.valueOf(json.optString("state", "VISIBLE"));
        animation = Json.object(json, "animation", AdAnimationParams::new);
    }
}
