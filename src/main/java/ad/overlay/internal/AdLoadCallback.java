package ad.overlay.internal;

import ad.overlay.internal.model.AdResult;
import k.c.a.error.AdError2;

public interface AdLoadCallback {

    void onAdLoaded(AdResult result);

    void onAdLoadFailed(AdError2 error);
}
