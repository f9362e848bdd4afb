/*
 * Reports a finished load to the poster's load listener through onFiveAdLoad.
 */
package ad.overlay.internal;

import ad.overlay.AdLoadListener;
import ad.overlay.SafeRunnable;
import k.c.a.error.UiPoster;

/**
 * Tells the load listener that the ad loaded.
 */
public final class ShowViewNotifier extends SafeRunnable {

    public final UiPoster poster;

    public ShowViewNotifier(UiPoster poster) {
        this.poster = poster;
    }

    @Override
    public void runTask() {
        // When get() gives null at run time, nothing is reported.
        AdLoadListener listener = poster.loadListener.get();
        if (listener != null) {
            listener.onFiveAdLoad(poster.ad);
        }
    }
}
