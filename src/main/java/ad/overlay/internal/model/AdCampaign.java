/*
 * Parses one catalog campaign: a required id, a group named by id, and target ids in array order,
 * duplicates kept.
 */
package ad.overlay.internal.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A campaign of the catalog, its group and the targets it aims at.
 */
public final class AdCampaign {

    public final String id;

    public final AdGroup group;

    public final List<AdGroupTarget> targets = new ArrayList<>();

    public AdCampaign(JSONObject json) throws JSONException {
        // id, group and targets are required; a missing key throws JSONException from the getters.
        id = json.getString("id");
        group = new AdGroup(json.getString("group"));
        JSONArray array = json.getJSONArray("targets");
        for (int i = 0; i < array.length(); i++) {
            targets.add(new AdGroupTarget(array.getString(i)));
        }
    }
}
