/*
 * Pairs a button action type with an optional URL, built directly or read from JSON.
 */
package ad.overlay.internal.model.view;

import ad.overlay.internal.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a fullscreen button does; FullscreenController.onAction runs it.
 */
public final class AdUiEvent {

    public enum Type {
        NONE,
        RESUME,
        FINISH,
        PLAY_IN_FULLSCREEN,
        TOGGLE_SOUND,
        CLOSE_AD,
        EXIT,
        OPEN_URL
    }

    public final Type type;

    public final String url;

    public AdUiEvent(Type type, String url) {
        this.type = type;
        this.url = url;
    }

    public AdUiEvent(JSONObject json) throws JSONException {
        // An unknown "type" name makes valueOf throw IllegalArgumentException; a missing or
        // JSON-null "url" gives null.
        this(Type.valueOf(json.getString("type")), Json.string(json, "url"));
    }
}
