package ad.overlay.internal.measurement;

import ad.overlay.internal.config.AdConfig;
import k.c.a.error.AdError2;

public class MeasurementErrorReporter {

    public enum ErrorKind {
        ERROR_DURING_RESOURCE_LOAD
    }

    public void report(ErrorKind kind, AdConfig config, AdError2 error) {
    }
}
