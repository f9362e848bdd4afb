package ad.overlay.internal.consent;

import ad.overlay.internal.util.WeakList;

import java.lang.ref.WeakReference;

/**
 * The consent state of one controller and the listeners told of its changes. Writers replace state
 * under lock and call the listeners after releasing it.
 */
public final class StateHolder {

    public final Object lock = new Object();

    public ConsentState state;

    public final WeakList<StateListener> listeners = new WeakList<>();

    public StateHolder(ConsentState initial) {
        this.state = initial;
    }

    public ConsentState getState() {
        synchronized (lock) {
            return state;
        }
    }

    public void addListener(StateListener listener) {
        synchronized (lock) {
            listeners.references.add(new WeakReference<>(listener));
        }
    }
}
