package ad.overlay.internal.measurement;

import ad.overlay.internal.util.Result;
import k.c.a.error.AdError;
import k.c.a.error.ErrorCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the measurement library by reflection, so the library need not be present. The named
 * calls are method names looked up on the target's class; a failure is returned, never thrown.
 */
public final class MeasurementReflection {

    /**
     * The package the library's classes are looked up in.
     */
    public static final String LIBRARY = "measurement.";

    public static final String REGISTER_VIEW = "registerAdView";
    public static final String LOADED = "loaded";
    public static final String READY = "impressionOccurred";
    public static final String VOLUME_CHANGE = "volumeChange";
    public static final String USER_INTERACTION = "adUserInteraction";
    public static final String FINISH = "finish";

    /**
     * The library's click interaction constant, null without the library.
     */
    public static final Object CLICK_INTERACTION = constant("InteractionType", "CLICK");

    /**
     * The library's class of that simple name, or null when the library is absent.
     */
    public static Class<?> find(String name) {
        try {
            return Class.forName(LIBRARY + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object constant(String className, String name) {
        Class<?> type = find(className);
        try {
            return type == null ? null : type.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static <T> Result<T> invoke(String method, Class<T> returnType, Object target, Object... args) {
        return call(target.getClass(), target, method, args);
    }

    /**
     * Calls the public method of that name and argument count on target, or the static one when
     * target is null.
     */
    @SuppressWarnings("unchecked")
    public static <T> Result<T> call(Class<?> type, Object target, String method, Object... args) {
        if (type == null) {
            return Result.ofError(new AdError(ErrorCode.OMID_METHOD_NOT_FOUND, method));
        }
        for (Method candidate : type.getMethods()) {
            if (!candidate.getName().equals(method) || candidate.getParameterCount() != args.length) {
                continue;
            }
            try {
                return Result.ofValue((T) candidate.invoke(target, args));
            } catch (InvocationTargetException e) {
                return Result.ofError(new AdError(ErrorCode.OMID_METHOD_INVOCATION_EXCEPTION, type.getName() + "." + method, e.getCause(), null));
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                return Result.ofError(new AdError(ErrorCode.OMID_METHOD_INVOCATION_EXCEPTION, type.getName() + "." + method, e, null));
            }
        }
        return Result.ofError(new AdError(ErrorCode.OMID_METHOD_NOT_FOUND, type.getName() + "." + method));
    }
}
