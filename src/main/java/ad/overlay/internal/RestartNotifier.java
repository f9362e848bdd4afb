package ad.overlay.internal;

import ad.overlay.AdEventListener;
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
        AdEventListener listener = poster.viewEventListener.get();
        if (listener != null) {
            listener.onFiveAdReplay(poster.ad);
        }
    }
}
