package ad.overlay.internal;

import ad.overlay.AdEventListener;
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
        AdEventListener listener = poster.viewEventListener.get();
        if (listener != null) {
            listener.onFiveAdClick(poster.ad);
        }
    }
}
