package ad.overlay;

import k.c.a.error.AdConfig;
import k.c.a.error.AdEventBus;
import k.c.a.error.AdTracker;
import ad.overlay.internal.dispatch.EventDispatcher;
import ad.overlay.internal.load.AdRequestParams;
import ad.overlay.internal.work.AdTimer;

/**
 * Builds and dispatches one AdLoadJob for its request. Only the first call to scheduleLoad does
 * anything; later calls return at once.
 */
public class AdLoadTask {

    // =========================
    // Dependencies
    // =========================

    public final AdRequestParams adRequest;

    public final AdEventBus adLoader;

    public final AdConfig config;

    public final AdSessionManager session;

    public final EventDispatcher eventBus;

    public final AdTimer timer;

    public final AdTracker tracker;

    public final AdLogger logger;

    // =========================
    // State
    // =========================

    public final Object lock = new Object();

    public boolean started = false;


    // =========================
    // Constructor
    // =========================

    public AdLoadTask(
            AdRequestParams adRequest,
            AdEventBus adLoader,
            AdConfig config,
            AdSessionManager session,
            EventDispatcher eventBus,
            AdTimer timer,
            AdTracker tracker,
            AdLogger logger
    ) {
        this.adRequest = adRequest;
        this.adLoader = adLoader;
        this.config = config;
        this.session = session;
        this.eventBus = eventBus;
        this.timer = timer;
        this.tracker = tracker;
        this.logger = logger;
    }

    // =========================
    // Control
    // =========================

    public void scheduleLoad() {

        // The flag is checked and set under the lock, so only one caller dispatches even if
        // several threads race. The job itself is built and dispatched outside the lock.
        synchronized (lock) {

            if (started) {
                return;
            }

            started = true;
        }

        // The task passes itself as the last argument, so the job can refer back to it.
        AdLoadJob event = new AdLoadJob(
                adRequest,
                adLoader,
                config,
                session,
                timer,
                tracker,
                logger,
                this
        );

        eventBus.dispatch(event);
    }
}
