package ad.overlay.internal;

import ad.overlay.internal.config.AdConfig;

/**
 * An ad of the cache and whether its creative is stored.
 */
public final class CachedAdInfo {

    public enum Status {
        STORED,
        MISSING
    }

    public final AdConfig config;

    public final Status status;

    public CachedAdInfo(AdConfig config, Status status) {
        this.config = config;
        this.status = status;
    }
}
