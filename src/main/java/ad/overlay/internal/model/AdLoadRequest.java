package ad.overlay.internal.model;

import ad.overlay.internal.AdCandidate;
import ad.overlay.internal.consent.ConsentState;
import ad.overlay.internal.media.AdMediaConfig;
import ad.overlay.internal.media.MediaSlotConfig;
import ad.overlay.internal.settings.ConfigSnapshot;
import k.c.a.error.ScreenOrientation;

import java.util.List;

/**
 * One load of a slot: the config it ran on and the cached ads it may choose from. It stays active
 * until the loaded ad closes.
 */
public final class AdLoadRequest {

    public final AdSlot slot;

    public final AdMediaConfig mediaConfig;

    public final MediaSlotConfig slotConfig;

    public final List<AdCandidate> candidates;

    public boolean active = true;

    public AdLoadRequest(AdSlot slot, AdMediaConfig mediaConfig, MediaSlotConfig slotConfig, ConfigSnapshot snapshot, List<AdCandidate> candidates, ScreenOrientation orientation, ConsentState consentState, long requestedAt) {
        this.slot = slot;
        this.mediaConfig = mediaConfig;
        this.slotConfig = slotConfig;
        this.candidates = candidates;
    }
}
