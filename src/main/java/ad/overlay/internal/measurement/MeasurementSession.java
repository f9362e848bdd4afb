package ad.overlay.internal.measurement;

import ad.overlay.AdLogger;
import ad.overlay.internal.config.AdConfig;

/**
 * The measurement library's objects for one ad.
 */
public final class MeasurementSession {

    public final Object adSession;

    public final Object adEvents;

    public final Object mediaEvents;

    public final AdLogger logger;

    public final Object listener;

    public final AdConfig config;

    public MeasurementSession(Object adSession, Object adEvents, Object mediaEvents, AdLogger logger, Object listener, AdConfig config) {
        this.adSession = adSession;
        this.adEvents = adEvents;
        this.mediaEvents = mediaEvents;
        this.logger = logger;
        this.listener = listener;
        this.config = config;
    }

    /**
     * TODO(issue 10): opens a session through the measurement library; null without it.
     */
    public static MeasurementSession open(AdConfig config, AdLogger logger) {
        return null;
    }
}
