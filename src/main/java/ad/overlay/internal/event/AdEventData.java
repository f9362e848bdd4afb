/*
 * Snapshots one event of a loaded ad, with its slot, display mode, consent, size and timing, and
 * serializes it as a beacon's JSON body. The constructor fixes every field except params and
 * userInitiated, which callers set afterwards, before toJson.
 */
package ad.overlay.internal.event;

import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.config.trigger.AdEventType;
import ad.overlay.internal.consent.ConsentState;
import ad.overlay.internal.model.AdSlot;
import ad.overlay.internal.model.view.AdSize;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * What a beacon reports of one event of a loaded ad.
 */
public final class AdEventData {

    public final AdConfig config;

    public final AdSlot slot;

    public final AdEventType eventType;

    public final AdDisplayMode displayMode;

    public final ConsentState consentState;

    public final AdSize size;

    public final boolean fullscreen;

    public final long position;

    public final long loadTime;

    public final double durationPercent;

    /**
     * Optional extra key/value pairs; left null, the params key is left out of the JSON.
     */
    public Map<String, String> params;

    /**
     * Defaults to false and is not a constructor argument, so it must be assigned before toJson to
     * be reported as true.
     */
    public boolean userInitiated;

    public AdEventData(AdConfig config, AdSlot slot, AdEventType eventType, AdDisplayMode displayMode, ConsentState consentState, AdSize size, boolean fullscreen, long position, long loadTime, double durationPercent) {
        this.config = config;
        this.slot = slot;
        this.eventType = eventType;
        this.displayMode = displayMode;
        this.consentState = consentState;
        this.size = size;
        this.fullscreen = fullscreen;
        this.position = position;
        this.loadTime = loadTime;
        this.durationPercent = durationPercent;
    }

    /**
     * put(double) in org.json rejects NaN and infinities with JSONException, so a NaN
     * durationPercent makes this call throw.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("event", eventType.name())
                .put("creativeId", config.creativeId)
                .put("slotId", slot.slotId)
                .put("mode", displayMode.name())
                .put("sound", consentState.isGranted())
                .put("width", size.width)
                .put("height", size.height)
                .put("fullscreen", fullscreen)
                .put("position", position)
                .put("loadTime", loadTime)
                .put("durationPercent", durationPercent)
                .put("userInitiated", userInitiated)
                .put("params", params == null ? null : new JSONObject(params));
    }
}
