/*
 * Bundles the collaborators a load needs with a handler on the main looper, through which load
 * outcomes are posted.
 */
package ad.overlay.internal.loader;

import ad.overlay.SafeRunnable;
import ad.overlay.internal.AdDisplayPolicy;
import ad.overlay.internal.AdLoadCallback;
import ad.overlay.internal.EventHub;
import ad.overlay.internal.model.AdRequestProcessor;
import k.c.a.error.AdError;

import android.os.Handler;
import android.os.Looper;

/**
 * The parts of a load; outcomes reach the callback through handler, on the main thread.
 */
public final class AdLoader {

    public final AdRequestProcessor processor;

    public final AdDisplayPolicy displayPolicy;

    public final AdPreparer preparer;

    public final EventHub eventHub;

    /**
     * Bound to the main looper, not the constructing thread's, so posted tasks run on the main
     * thread whichever thread builds the loader.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AdLoader(AdRequestProcessor processor, AdDisplayPolicy displayPolicy, AdPreparer preparer, EventHub eventHub) {
        this.processor = processor;
        this.displayPolicy = displayPolicy;
        this.preparer = preparer;
        this.eventHub = eventHub;
    }

    /**
     * Posts rather than calls, so the callback's onAdLoadFailed never runs inside the caller's
     * stack but later on the main thread.
     */
    public void reportFailure(AdError error, AdLoadCallback callback) {
        handler.post(new AdLoadErrorTask(this, callback, error));
    }

    /**
     * Carries one failure to the main thread; runTask just forwards the error to the callback.
     */
    public static final class AdLoadErrorTask extends SafeRunnable {

        public final AdLoader loader;

        public final AdLoadCallback callback;

        public final AdError error;

        public AdLoadErrorTask(AdLoader loader, AdLoadCallback callback, AdError error) {
            this.loader = loader;
            this.callback = callback;
            this.error = error;
        }

        @Override
        public void runTask() {
            callback.onAdLoadFailed(error);
        }
    }
}
