/*
 * Starts at most one ad load per instance. scheduleLoad sets the started flag under lock, then
 * packs the request and every collaborator except the dispatcher into an AdLoadJob, together with
 * itself, and hands the job to the EventDispatcher. Any call after the first returns without
 * dispatching.
 */
package ad.overlay;

import k.c.a.error.AdConfig;
import k.c.a.error.AdEventBus;
import k.c.a.error.AdTracker;
import ad.overlay.internal.dispatch.EventDispatcher;
import ad.overlay.internal.load.AdRequestParams;
import ad.overlay.internal.work.AdTimer;

public class AdLoadTask {

    // =========================
    // Dependencies
    // =========================

    public final AdRequestParams adRequest;

    public final AdEventBus eventBus;

    public final AdConfig config;

    public final AdSessionManager session;

    public final EventDispatcher dispatcher;

    public final AdTimer timer;

    public final AdTracker tracker;

    public final AdLogger logger;

    // =========================
    // State
    // =========================

    public final Object lock = new Object();

    /**
     * Guarded by lock; once true it stays true, so this task never dispatches a second job.
     */
    public boolean started = false;


    // =========================
    // Constructor
    // =========================

    public AdLoadTask(
            AdRequestParams adRequest,
            AdEventBus eventBus,
            AdConfig config,
            AdSessionManager session,
            EventDispatcher dispatcher,
            AdTimer timer,
            AdTracker tracker,
            AdLogger logger
    ) {
        this.adRequest = adRequest;
        this.eventBus = eventBus;
        this.config = config;
        this.session = session;
        this.dispatcher = dispatcher;
        this.timer = timer;
        this.tracker = tracker;
        this.logger = logger;
    }

    // =========================
    // Control
    // =========================

    public void scheduleLoad() {

        synchronized (lock) {

            if (started) {
                return;
            }

            started = true;
        }

        // Built outside the synchronized block. Only the caller that set started reaches this
        // point, so concurrent calls still create just one job.
        AdLoadJob job = new AdLoadJob(
                adRequest,
                eventBus,
                config,
                session,
                timer,
                tracker,
                logger,
                this
        );

        dispatcher.dispatch(job);
    }
}
