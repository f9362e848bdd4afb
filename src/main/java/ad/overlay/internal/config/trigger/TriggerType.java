package ad.overlay.internal.config.trigger;

/**
 * When a trigger is sent. Immediate types are sent on every occurrence, the others once per id.
 */
public enum TriggerType {
    LOADED(false),
    CLOSE(false),
    ERROR(false),
    CLICK_BEACON(true),
    REWIND(true);

    public final boolean immediate;

    TriggerType(boolean immediate) {
        this.immediate = immediate;
    }
}
