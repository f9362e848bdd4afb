package ad.overlay.internal.config.trigger;

/**
 * REAL conditions are measured on the ad view; MEASUREMENT ones are left to the measurement library.
 */
public enum TriggerKind {
    REAL,
    MEASUREMENT
}
