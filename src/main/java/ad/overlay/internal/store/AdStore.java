package ad.overlay.internal.store;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the current snapshot. modify applies an update atomically: when another update wins in
 * the meantime, the updater runs again on the newer snapshot.
 */
public final class AdStore {

    public interface Updater {
        AdSnapshot update(AdSnapshot snapshot);
    }

    public final AtomicReference<AdSnapshot> snapshot;

    public AdStore(AdSnapshot initial) {
        snapshot = new AtomicReference<>(initial);
    }

    public AdSnapshot get() {
        return snapshot.get();
    }

    public void modify(Updater updater) {
        while (true) {
            AdSnapshot current = snapshot.get();
            if (snapshot.compareAndSet(current, updater.update(current))) {
                return;
            }
        }
    }
}
