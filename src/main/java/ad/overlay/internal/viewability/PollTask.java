package ad.overlay.internal.viewability;

import ad.overlay.AdController;
import ad.overlay.AdRenderer;
import ad.overlay.ViewUtils;

import android.graphics.Rect;
import android.os.SystemClock;

import java.util.List;
import java.util.TimerTask;

/**
 * Runs on the poller's timer and measures each subscriber's ad view on the main thread.
 */
public final class PollTask extends TimerTask {

    public final ViewabilityPoller poller;

    public PollTask(ViewabilityPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        final List<ViewabilityCallback> subscribers;
        synchronized (poller.lock) {
            subscribers = poller.subscribers.toList();
        }
        for (ViewabilityCallback subscriber : subscribers) {
            final AdController controller = (AdController) subscriber;
            controller.handler.post(() -> controller.trackProgress(SystemClock.uptimeMillis(), visibleShare(controller.adView.get())));
        }
    }

    /**
     * The share of the view's area that is on screen, 0 without a view or when it or a parent is
     * not shown.
     */
    public static double visibleShare(AdRenderer view) {
        Rect visible = new Rect();
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        return ViewUtils.getArea(visible) / (double) (view.getWidth() * view.getHeight());
    }
}
