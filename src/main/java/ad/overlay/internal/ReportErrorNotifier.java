/*
 * As a SafeRunnable, its runTask hands the poster's ad and the stored error category to the event
 * listener's onFiveAdViewError.
 */
package ad.overlay.internal;

import ad.overlay.ErrorCategory;
import ad.overlay.SafeRunnable;
import k.c.a.error.UiPoster;

/**
 * Tells the event listener that the shown ad failed.
 */
public final class ReportErrorNotifier extends SafeRunnable {

    public final UiPoster poster;

    /**
     * Fixed when the notifier is made and passed on unchanged.
     */
    public final ErrorCategory category;

    public ReportErrorNotifier(UiPoster poster, ErrorCategory category) {
        this.poster = poster;
        this.category = category;
    }

    @Override
    public void runTask() {
        poster.notifyEvent(listener -> listener.onFiveAdViewError(poster.ad, category));
    }
}
