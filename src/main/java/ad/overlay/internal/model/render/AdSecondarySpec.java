package ad.overlay.internal.model.render;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view switchRenderer puts in place of the primary one.
 */
public final class AdSecondarySpec extends AdPrimarySpec {

    public AdSecondarySpec(JSONObject json) throws JSONException {
        super(json);
    }
}
