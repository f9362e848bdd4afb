package ad.overlay.internal.store;

/**
 * Held by AdSessionManager; no job reads it yet.
 */
public final class AdRepository {
}
