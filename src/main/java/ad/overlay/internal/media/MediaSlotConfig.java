package ad.overlay.internal.media;

import ad.overlay.AdType;
import ad.overlay.internal.consent.ConsentStatus;
import ad.overlay.internal.util.Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot of the app: the ad types it serves, whether native ads and an async server check are on,
 * and its sound consent.
 */
public final class MediaSlotConfig {

    public final String slotId;

    public final List<AdType> adTypes = new ArrayList<>();

    public final boolean nativeAllowed;

    public final boolean asyncCheck;

    public final ConsentStatus consentStatus;

    public MediaSlotConfig(JSONObject json) throws JSONException {
        slotId = json.getString("slotId");
        JSONArray types = json.getJSONArray("adTypes");
        for (int i = 0; i < types.length(); i++) {
            adTypes.add(AdType.valueOf(types.getString(i)));
        }
        nativeAllowed = json.optBoolean("nativeAllowed");
        asyncCheck = json.optBoolean("asyncCheck");
        consentStatus = ConsentStatus.parse(Json.string(json, "consentStatus"));
    }
}
