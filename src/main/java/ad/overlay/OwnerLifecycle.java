package ad.overlay;

/**
 * What the owning Activity's pause and resume reach.
 */
public interface OwnerLifecycle {

    void pauseAd();

    void resumeAd();
}
