package ad.overlay.internal.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the lists and optional objects of the server's JSON.
 */
public final class Json {

    public interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    /**
     * The objects under key, each parsed; an absent key gives an empty list.
     */
    public static <T> List<T> list(JSONObject json, String key, Parser<T> parser) throws JSONException {
        List<T> items = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(parser.parse(array.getJSONObject(i)));
        }
        return items;
    }

    /**
     * The object under key, parsed, or null when absent.
     */
    public static <T> T object(JSONObject json, String key, Parser<T> parser) throws JSONException {
        JSONObject child = json.optJSONObject(key);
        return child == null ? null : parser.parse(child);
    }

    public static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
