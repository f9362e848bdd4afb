package ad.overlay;

/**
 * The kind of an error, as the app's listeners receive it.
 */
public enum ErrorCategory {
    NETWORK_ERROR,
    NO_AD,
    BAD_APP_ID,
    STORAGE_ERROR,
    INTERNAL_ERROR,
    INVALID_STATE,
    BAD_SLOT_ID,
    SUPPRESSED,
    PLAYER_ERROR
}
