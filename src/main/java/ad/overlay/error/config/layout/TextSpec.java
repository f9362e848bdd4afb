/*
 * Holds the words and the colors of a TEXT layout object; each is read with Json.string, and the
 * colors are kept as strings.
 */
package ad.overlay.error.config.layout;

import ad.overlay.internal.util.Json;

import org.json.JSONObject;

public final class TextSpec {

    public final String text;

    public final String textColor;

    public final String backgroundColor;

    public TextSpec(JSONObject json) {
        text = Json.string(json, "text");
        textColor = Json.string(json, "textColor");
        backgroundColor = Json.string(json, "backgroundColor");
    }
}
