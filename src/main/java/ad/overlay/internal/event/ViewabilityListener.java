package ad.overlay.internal.event;

/**
 * The owner of a ViewabilityTracker. It holds no methods; users cast it to AdController.
 */
public interface ViewabilityListener {
}
