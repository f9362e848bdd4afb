/*
 * As a SafeRunnable, its runTask hands the poster's ad to the event listener's onFiveAdReplay
 * through notifyEvent.
 */
package ad.overlay.internal;

import ad.overlay.SafeRunnable;
import k.c.a.error.UiPoster;

/**
 * Tells the event listener that the ad replays.
 */
public final class RestartNotifier extends SafeRunnable {

    public final UiPoster poster;

    public RestartNotifier(UiPoster poster) {
        this.poster = poster;
    }

    @Override
    public void runTask() {
        poster.notifyEvent(listener -> listener.onFiveAdReplay(poster.ad));
    }
}
