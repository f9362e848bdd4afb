package ad.overlay.internal.measurement;

import ad.overlay.internal.util.Result;

public final class MeasurementReflection {

    public static final String REGISTER_VIEW = "registerAdView";
    public static final String LOADED = "loaded";
    public static final String READY = "impressionOccurred";
    public static final String VOLUME_CHANGE = "volumeChange";
    public static final String USER_INTERACTION = "adUserInteraction";
    public static final String FINISH = "finish";
    public static final Object CLICK_INTERACTION = null;

    public static <T> Result<T> invoke(String method, Class<T> returnType, Object target, Object... args) {
        return Result.ofValue(null);
    }
}
