package ad.overlay.internal;

import ad.overlay.AdType;
import ad.overlay.internal.config.AdConfig;

/**
 * Lets an ad show only where its creative is stored and it serves the slot and the ad type.
 */
public final class AdDisplayPolicy {

    public boolean canShow(AdConfig config, String slotId, AdType adType, CachedAdInfo.Status status, long now) {
        return status == CachedAdInfo.Status.STORED
                && config.spec.type == adType
                && AdConfig.findSlotConfig(config, slotId) != null;
    }
}
