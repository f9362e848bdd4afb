package ad.overlay.internal.time;

/**
 * Held by AdSessionManager; no job reads it yet.
 */
public final class AdClock {
}
