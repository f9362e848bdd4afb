package ad.overlay.internal.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs dispatched jobs on a background thread.
 */
public final class EventDispatcher {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void dispatch(Runnable job) {
        executor.execute(job);
    }
}
