package ad.overlay.internal.model;

import ad.overlay.internal.config.AdConfig;

/**
 * The cached ad a load chose; active until that ad closes.
 */
public final class AdRequestResult {

    public final AdConfig config;

    public boolean active = true;

    public AdRequestResult(AdConfig config) {
        this.config = config;
    }
}
