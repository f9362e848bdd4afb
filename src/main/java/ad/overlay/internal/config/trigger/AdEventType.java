package ad.overlay.internal.config.trigger;

/**
 * The events a beacon reports.
 */
public enum AdEventType {
    LOAD,
    READY,
    CLOSE,
    REDIRECT,
    OPEN_URL,
    REPLAY,
    QUESTIONNAIRE,
    SEEK,
    EXIT_FULL_SCREEN
}
