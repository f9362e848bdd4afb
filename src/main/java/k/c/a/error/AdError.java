package k.c.a.error;

import ad.overlay.ErrorCategory;

/**
 * An error with its ErrorCode. The message, when given, says what went wrong in this instance.
 */
public class AdError extends Exception {

    public final ErrorCode code;

    public AdError(ErrorCode code) {
        this(code, null, null, null);
    }

    public AdError(ErrorCode code, String message) {
        this(code, message, null, null);
    }

    public AdError(ErrorCode code, Throwable cause) {
        this(code, null, cause, null);
    }

    public AdError(ErrorCode code, String message, Throwable cause, String detail) {
        super(code.name() + (message != null ? ": " + message : "") + (detail != null ? " (" + detail + ")" : ""), cause);
        this.code = code;
    }

    public ErrorCategory getType() {
        return code.category;
    }
}
