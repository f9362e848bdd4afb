package ad.overlay.internal.config.trigger;

/**
 * TOTAL adds up viewable time across gaps; SUCCESSION needs it in one stretch.
 */
public enum TriggerMode {
    TOTAL,
    SUCCESSION
}
