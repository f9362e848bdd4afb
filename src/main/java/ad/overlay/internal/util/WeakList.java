package ad.overlay.internal.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds its items through weak references, so a registration does not keep an ad alive. Callers
 * synchronize on their own lock.
 */
public final class WeakList<T> {

    public final List<WeakReference<T>> references = new ArrayList<>();

    /**
     * The items still alive; cleared references are dropped on the way.
     */
    public List<T> toList() {
        List<T> items = new ArrayList<>();
        for (int i = references.size() - 1; i >= 0; i--) {
            T item = references.get(i).get();
            if (item == null) {
                references.remove(i);
            } else {
                items.add(0, item);
            }
        }
        return items;
    }
}
