/*
 * Receives the outcome of an ad load: the loaded AdResult, or an AdError.
 */
package ad.overlay.internal;

import ad.overlay.internal.model.AdResult;
import k.c.a.error.AdError;

public interface AdLoadCallback {

    void onAdLoaded(AdResult result);

    void onAdLoadFailed(AdError error);
}
