/*
 * Holds the measurement library objects made for one ad, plus its logger, config and an error
 * reporter. open builds them by reflection: the session first, then its ad events and media events
 * from it.
 */
package ad.overlay.internal.measurement;

import ad.overlay.AdLogger;
import ad.overlay.ServiceLocator;
import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.util.Result;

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
     * Creates the library's session and its event objects; null without the library, or when they
     * cannot be made (logged). The media events are null where the library gives none.
     */
    public static MeasurementSession open(AdConfig config, AdLogger logger) {
        Class<?> sessionClass = MeasurementReflection.find("AdSession");
        // Without the library's AdSession class no session is made and nothing is logged.
        if (sessionClass == null) {
            return null;
        }
        Result<Object> adSession = MeasurementReflection.call(sessionClass, null, "createAdSession");
        // A failed session result stands in for the events result, so the single check below
        // covers both steps; a missing AdEvents class also fails here with OMID_METHOD_NOT_FOUND.
        Result<Object> adEvents = adSession.success ? MeasurementReflection.call(MeasurementReflection.find("AdEvents"), null, "createAdEvents", adSession.value) : adSession;
        if (!adEvents.success) {
            logger.sendLog(adEvents.error.getMessage());
            return null;
        }
        // Media event failure is not checked and does not stop the session from being created.
        Result<Object> mediaEvents = MeasurementReflection.call(MeasurementReflection.find("MediaEvents"), null, "createMediaEvents", adSession.value);
        MeasurementErrorReporter reporter = new MeasurementErrorReporter(ServiceLocator.getInstance().services.eventHub);
        return new MeasurementSession(adSession.value, adEvents.value, mediaEvents.value, logger, reporter, config);
    }
}
