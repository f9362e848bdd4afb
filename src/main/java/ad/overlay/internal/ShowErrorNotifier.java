/*
 * Reports a failed load to the poster's load listener with the category given at construction, not
 * to the event listener.
 */
package ad.overlay.internal;

import ad.overlay.AdLoadListener;
import ad.overlay.ErrorCategory;
import ad.overlay.SafeRunnable;
import k.c.a.error.UiPoster;

/**
 * Tells the load listener that the load failed.
 */
public final class ShowErrorNotifier extends SafeRunnable {

    public final UiPoster poster;

    public final ErrorCategory category;

    public ShowErrorNotifier(UiPoster poster, ErrorCategory category) {
        this.poster = poster;
        this.category = category;
    }

    @Override
    public void runTask() {
        // Looked up on each run; when get() gives null, the failure is dropped.
        AdLoadListener listener = poster.loadListener.get();
        if (listener != null) {
            listener.onFiveAdLoadError(poster.ad, category);
        }
    }
}
