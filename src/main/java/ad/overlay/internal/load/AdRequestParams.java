package ad.overlay.internal.load;

/**
 * Held by AdLoadTask and handed to AdLoadJob; no job reads it yet.
 */
public final class AdRequestParams {
}
