package ad.overlay.internal.config.trigger;

/**
 * REAL conditions are measured on the ad view; MEASUREMENT ones are not tracked here.
 */
public enum TriggerKind {
    REAL,
    MEASUREMENT
}
