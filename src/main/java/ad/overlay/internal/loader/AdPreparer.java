package ad.overlay.internal.loader;

import ad.overlay.internal.AdCandidate;
import ad.overlay.internal.model.AdLoadRequest;
import ad.overlay.internal.model.AdRequestResult;
import ad.overlay.internal.util.Result;
import k.c.a.error.AdError;
import k.c.a.error.ErrorCode;

/**
 * Chooses the ad to show: among the allowed candidates with a positive weight, the one shown least
 * recently, and on a tie the heavier one.
 */
public final class AdPreparer {

    public Result<AdRequestResult> prepare(AdLoadRequest request) {
        AdCandidate best = null;
        for (AdCandidate candidate : request.candidates) {
            if (!candidate.allowed || candidate.weight <= 0) {
                continue;
            }
            if (best == null || candidate.shownAt < best.shownAt
                    || (candidate.shownAt == best.shownAt && candidate.weight > best.weight)) {
                best = candidate;
            }
        }
        if (best == null) {
            return Result.ofError(new AdError(ErrorCode.NO_CACHED_AD, "no ad for slot " + request.slot.slotId));
        }
        return Result.ofValue(new AdRequestResult(best.info.config));
    }
}
