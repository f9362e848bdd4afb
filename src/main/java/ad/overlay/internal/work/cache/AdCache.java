package ad.overlay.internal.work.cache;

/**
 * Held by AdSessionManager; no job reads it yet.
 */
public final class AdCache {
}
