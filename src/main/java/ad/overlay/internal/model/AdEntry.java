package ad.overlay.internal.model;

/**
 * An entry of the catalog's map; AdSessionManager carries the map over unchanged.
 */
public final class AdEntry {
}
