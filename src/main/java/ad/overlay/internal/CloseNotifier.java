/*
 * As a SafeRunnable, its runTask hands the poster's ad to the event listener's onFiveAdClose
 * through notifyEvent.
 */
package ad.overlay.internal;

import ad.overlay.SafeRunnable;
import k.c.a.error.UiPoster;

/**
 * Tells the event listener that the ad closed.
 */
public final class CloseNotifier extends SafeRunnable {

    public final UiPoster poster;

    public CloseNotifier(UiPoster poster) {
        this.poster = poster;
    }

    @Override
    public void runTask() {
        poster.notifyEvent(listener -> listener.onFiveAdClose(poster.ad));
    }
}
