package ad.overlay.internal.settings;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Marks the config as due for another fetch; the next read of the snapshot starts it.
 */
public final class RetryPolicy {

    public final AtomicBoolean due = new AtomicBoolean(false);

    public void reset() {
        due.set(true);
    }

    public boolean take() {
        return due.getAndSet(false);
    }
}
