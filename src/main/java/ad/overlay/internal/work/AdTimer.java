package ad.overlay.internal.work;

/**
 * Held by AdLoadTask and handed to AdLoadJob; no job reads it yet.
 */
public final class AdTimer {
}
