package ad.overlay.internal.render;

import k.c.a.error.ErrorCode;

/**
 * A renderer could not be made for the loaded ad.
 */
public class AdInitException extends Exception {

    public final ErrorCode errorCode;

    public AdInitException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
