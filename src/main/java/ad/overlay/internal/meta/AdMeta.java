package ad.overlay.internal.meta;

/**
 * Carried from snapshot to snapshot of the AdStore; no job reads it yet.
 */
public final class AdMeta {
}
