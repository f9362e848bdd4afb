package ad.overlay.internal.settings;

import ad.overlay.internal.AdCache;
import ad.overlay.internal.media.AdMediaConfig;

/**
 * One fetched config; mediaConfig is null before the first fetch succeeds.
 */
public final class ConfigSnapshot {

    public final AdMediaConfig mediaConfig;

    public final AdCache cache;

    public final long fetchedAt;

    public ConfigSnapshot(AdMediaConfig mediaConfig, AdCache cache, long fetchedAt) {
        this.mediaConfig = mediaConfig;
        this.cache = cache;
        this.fetchedAt = fetchedAt;
    }
}
