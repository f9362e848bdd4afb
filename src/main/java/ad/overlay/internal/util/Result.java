package ad.overlay.internal.util;

import k.c.a.error.AdError;

/**
 * Either a value or the error that kept it from being made.
 */
public final class Result<T> {

    public final boolean success;

    public final T value;

    public final AdError error;

    private Result(boolean success, T value, AdError error) {
        this.success = success;
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> ofValue(T value) {
        return new Result<>(true, value, null);
    }

    public static <T> Result<T> ofError(AdError error) {
        return new Result<>(false, null, error);
    }
}
