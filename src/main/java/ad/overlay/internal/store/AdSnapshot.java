/*
 * Immutable state that AdStore swaps as a whole: the campaign catalog, its meta and the time of
 * the update.
 */
package ad.overlay.internal.store;

import ad.overlay.internal.AdCatalog;
import ad.overlay.internal.meta.AdMeta;

public final class AdSnapshot {

    public final AdCatalog catalog;

    public final AdMeta meta;

    public final long updatedAt;

    public AdSnapshot(AdCatalog catalog, AdMeta meta, long updatedAt) {
        this.catalog = catalog;
        this.meta = meta;
        this.updatedAt = updatedAt;
    }
}
