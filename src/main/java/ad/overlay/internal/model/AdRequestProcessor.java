package ad.overlay.internal.model;

import ad.overlay.internal.AdMetrics;
import ad.overlay.internal.AdStorage;
import ad.overlay.internal.measurement.MeasurementSession;
import ad.overlay.internal.settings.ConfigStore;
import ad.overlay.internal.util.Result;
import ad.overlay.AdLogger;
import k.c.a.error.ScreenOrientation;

/**
 * Turns a chosen ad into the AdResult the controller shows.
 */
public final class AdRequestProcessor {

    public final ConfigStore configStore;

    public final AdStorage storage;

    public final AdMetrics metrics;

    public final AdLogger logger;

    public AdRequestProcessor(ConfigStore configStore, AdStorage storage, AdMetrics metrics, AdLogger logger) {
        this.configStore = configStore;
        this.storage = storage;
        this.metrics = metrics;
        this.logger = logger;
    }

    public ScreenOrientation currentOrientation() {
        return metrics.getWidth() < metrics.getHeight() ? ScreenOrientation.PORTRAIT : ScreenOrientation.LANDSCAPE;
    }

    /**
     * The measurement session is opened only when the ad asks for one and the measurement library
     * is present.
     */
    public Result<AdResult> buildResult(AdRequestResult requestResult, AdLoadRequest request, boolean fromUiThread) {
        MeasurementSession resource = requestResult.config.measurement ? MeasurementSession.open(requestResult.config, logger) : null;
        return Result.ofValue(new AdResult(requestResult, request, resource, System.currentTimeMillis()));
    }
}
