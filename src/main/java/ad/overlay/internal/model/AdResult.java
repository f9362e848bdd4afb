package ad.overlay.internal.model;

import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.measurement.MeasurementSession;
import ad.overlay.internal.media.MediaSlotConfig;
import ad.overlay.internal.model.render.AdRenderSpec;
import ad.overlay.internal.model.view.AdSize;

/**
 * A loaded ad: the chosen ad's config, the slot and request it was loaded for, and its measurement
 * session (null without one).
 */
public final class AdResult {

    public final AdConfig config;

    /**
     * The chosen ad as the click and media sources read it.
     */
    public final AdConfig request;

    public final AdRenderSpec spec;

    public final AdSlot slot;

    public final AdSize size;

    public final boolean fullscreen;

    public final MediaSlotConfig mediaSlot;

    public final AdRequestResult requestResult;

    public final AdLoadRequest session;

    public final MeasurementSession resource;

    public long loadTime;

    public AdResult(AdRequestResult requestResult, AdLoadRequest session, MeasurementSession resource, long loadTime) {
        this.config = requestResult.config;
        this.request = requestResult.config;
        this.spec = requestResult.config.spec;
        this.slot = session.slot;
        this.size = requestResult.config.size;
        this.fullscreen = session.slot.renderSpec.fullscreenMode;
        this.mediaSlot = session.slotConfig;
        this.requestResult = requestResult;
        this.session = session;
        this.resource = resource;
        this.loadTime = loadTime;
    }
}
