package measurement;

/**
 * Part of the measurement library stand-in (see AdSession).
 */
public enum InteractionType {
    CLICK
}
