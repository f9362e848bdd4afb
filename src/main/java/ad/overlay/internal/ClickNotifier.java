/*
 * As a SafeRunnable, its runTask hands the poster's ad to the event listener's onFiveAdClick
 * through notifyEvent.
 */
package ad.overlay.internal;

import ad.overlay.SafeRunnable;
import k.c.a.error.UiPoster;

/**
 * Tells the event listener of a click.
 */
public final class ClickNotifier extends SafeRunnable {

    public final UiPoster poster;

    public ClickNotifier(UiPoster poster) {
        this.poster = poster;
    }

    @Override
    public void runTask() {
        poster.notifyEvent(listener -> listener.onFiveAdClick(poster.ad));
    }
}
