/*
 * Carries one ad failure with its slot, consent and position, and turns it into the JSON body of
 * an error beacon.
 */
package ad.overlay.internal.event;

import ad.overlay.internal.consent.ConsentState;
import ad.overlay.internal.model.AdResult;
import ad.overlay.internal.model.AdSlot;
import k.c.a.error.AdError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an error beacon reports; result is null when no ad was loaded.
 */
public final class AdErrorEvent {

    public final AdResult result;

    public final AdSlot slot;

    public final AdError error;

    public final ConsentState consentState;

    public final int position;

    public AdErrorEvent(AdResult result, AdSlot slot, AdError error, ConsentState consentState, int position) {
        this.result = result;
        this.slot = slot;
        this.error = error;
        this.consentState = consentState;
        this.position = position;
    }

    /**
     * error, slot and consentState must be non-null, or building the body throws
     * NullPointerException.
     */
    public JSONObject toJson() throws JSONException {
        // Putting a null value removes the key in org.json, so with no loaded ad the body carries
        // no creativeId.
        return new JSONObject()
                .put("code", error.code.code)
                .put("message", error.getMessage())
                .put("slotId", slot.slotId)
                .put("creativeId", result == null ? null : result.config.creativeId)
                .put("sound", consentState.isGranted())
                .put("position", position);
    }
}
