package ad.overlay.internal.model.render;

import ad.overlay.internal.model.view.AdUiEvent;
import ad.overlay.internal.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The content of a fullscreen view: the HTML of an entry (null for media), whether the ad may close
 * from it, and its buttons.
 */
public final class ContentSpec {

    public final boolean enabled;

    public final String html;

    public final List<AdUiEvent> buttons;

    public ContentSpec(JSONObject json) throws JSONException {
        enabled = json.optBoolean("enabled");
        html = Json.string(json, "html");
        buttons = Json.list(json, "buttons", AdUiEvent::new);
    }
}
