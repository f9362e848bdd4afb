package ad.overlay.internal;

import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.config.SlotCreativeEntry;
import java.util.List;
import java.util.Map;

/**
 * The ads of one config, the creatives listed per slot, and when each creative was last shown.
 * showTimes is shared by every snapshot of a ConfigStore.
 */
public final class AdCache {

    public final List<AdConfig> ads;

    public final Map<String, Long> showTimes;

    public final Map<String, List<SlotCreativeEntry>> slotCreatives;

    public AdCache(List<AdConfig> ads, Map<String, Long> showTimes, Map<String, List<SlotCreativeEntry>> slotCreatives) {
        this.ads = ads;
        this.showTimes = showTimes;
        this.slotCreatives = slotCreatives;
    }

    public static CachedAdInfo describe(AdConfig config, AdStorage storage) {
        boolean stored = storage.file(config.creativeFile).isFile();
        return new CachedAdInfo(config, stored ? CachedAdInfo.Status.STORED : CachedAdInfo.Status.MISSING);
    }
}
