/*
 * Builds AdSlots, packing the autoplay and fullscreen flags into a new SlotRenderSpec per slot.
 */
package ad.overlay.internal.model;

import ad.overlay.AdType;
import ad.overlay.internal.model.render.SlotRenderSpec;

public final class SlotFactory {

    public AdSlot createSlot(String slotId, AdType adType, boolean autoPlay, boolean fullscreenMode) {
        return new AdSlot(slotId, adType, new SlotRenderSpec(autoPlay, fullscreenMode));
    }
}
