package ad.overlay.error.config.layout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The size of a layout object: its width as a share of the root width, its height as a share of
 * its own width, for each orientation.
 */
public final class AdSize {

    public final double portraitWidthRatio;

    public final double portraitHeightRatio;

    public final double landscapeWidthRatio;

    public final double landscapeHeightRatio;

    public AdSize(JSONObject json) throws JSONException {
        portraitWidthRatio = json.getDouble("portraitWidthRatio");
        portraitHeightRatio = json.getDouble("portraitHeightRatio");
        landscapeWidthRatio = json.getDouble("landscapeWidthRatio");
        landscapeHeightRatio = json.getDouble("landscapeHeightRatio");
    }
}
