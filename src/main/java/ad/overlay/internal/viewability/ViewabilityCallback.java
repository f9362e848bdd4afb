package ad.overlay.internal.viewability;

/**
 * A subscriber of the ViewabilityPoller. It holds no methods; PollTask casts it to AdController.
 */
public interface ViewabilityCallback {
}
