package k.c.a.error;

import ad.overlay.AdEventListener;
import ad.overlay.AdInstance;
import ad.overlay.AdLoadListener;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Hands the outcome of loads and ad events to the app's listeners on the main thread, each with the
 * public ad object.
 */
public class UiPoster {

    public final AdInstance ad;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AtomicReference<AdLoadListener> loadListener = new AtomicReference<>(null);

    public final AtomicReference<AdEventListener> viewEventListener = new AtomicReference<>(null);

    public UiPoster(AdInstance ad) {
        this.ad = ad;
    }

    /**
     * Makes one AdEventListener callback now; nothing happens without a listener.
     */
    public void notifyEvent(Consumer<AdEventListener> call) {
        AdEventListener listener = viewEventListener.get();
        if (listener != null) {
            call.accept(listener);
        }
    }

    public void post(Consumer<AdEventListener> call) {
        handler.post(() -> notifyEvent(call));
    }
}
