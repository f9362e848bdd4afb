/*
 * Parses a slideshow layout from JSON into its ordered image targets, a loop flag and the delay in
 * ms between images.
 */
package ad.overlay.internal.model.view;

import ad.overlay.internal.model.AdGroupTarget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A slideshow: the images it shows in turn, delay ms apart, looping or not.
 */
public final class AdLayoutSpec {

    public final List<AdGroupTarget> targets = new ArrayList<>();

    public final boolean loop;

    public final int delay;

    public AdLayoutSpec(JSONObject json) throws JSONException {
        // "targets" and "delay" are required and throw JSONException when missing; only "loop" is
        // optional and reads as false when absent.
        JSONArray array = json.getJSONArray("targets");
        for (int i = 0; i < array.length(); i++) {
            targets.add(new AdGroupTarget(array.getString(i)));
        }
        loop = json.optBoolean("loop");
        delay = json.getInt("delay");
    }
}
