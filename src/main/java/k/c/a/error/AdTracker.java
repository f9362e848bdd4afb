package k.c.a.error;

/**
 * Held by AdLoadTask and handed to AdLoadJob; no job reads it yet.
 */
public class AdTracker {
}
