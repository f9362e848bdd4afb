package ad.overlay.internal.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends its requests one after another on a background thread.
 */
public final class RequestQueue {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void enqueue(ServerRequest request) {
        executor.execute(request);
    }
}
