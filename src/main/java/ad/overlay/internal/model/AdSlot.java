package ad.overlay.internal.model;

import ad.overlay.AdType;
import ad.overlay.internal.model.render.SlotRenderSpec;

/**
 * A placement as the app asked for it. isNative is set by NativeAdView, whose slots need the media
 * config to allow native ads.
 */
public final class AdSlot {

    public final String slotId;

    public final AdType adType;

    public final SlotRenderSpec renderSpec;

    public boolean isNative = false;

    public AdSlot(String slotId, AdType adType, SlotRenderSpec renderSpec) {
        this.slotId = slotId;
        this.adType = adType;
        this.renderSpec = renderSpec;
    }
}
