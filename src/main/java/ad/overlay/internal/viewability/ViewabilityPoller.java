package ad.overlay.internal.viewability;

import ad.overlay.internal.util.WeakList;

import java.util.Timer;

/**
 * Polls the visible share of every subscribed ad on one shared timer, started by the first
 * subscriber (AdController.startViewability).
 */
public final class ViewabilityPoller {

    public final Object lock = new Object();

    public final WeakList<ViewabilityCallback> subscribers = new WeakList<>();

    public Timer timer = null;

    public final long periodMillis;

    public ViewabilityPoller(long periodMillis) {
        this.periodMillis = periodMillis;
    }
}
