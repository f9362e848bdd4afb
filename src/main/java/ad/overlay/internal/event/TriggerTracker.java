/*
 * Holds one viewability condition and its accumulated viewable time; firing it logs the milestone
 * and enqueues the condition's trigger request on the event hub.
 */
package ad.overlay.internal.event;

import ad.overlay.AdController;
import ad.overlay.AdLogger;
import ad.overlay.internal.EventHub;
import ad.overlay.internal.config.trigger.ViewabilityCondition;
import ad.overlay.internal.request.TriggerRequest;

/**
 * The viewable time of one condition; AdController.trackProgress adds to it.
 */
public final class TriggerTracker {

    public final ViewabilityCondition config;

    public final AdLogger logger;

    public final ViewabilityListener listener;

    /**
     * Set by the first fire, so repeated fire calls send one request.
     */
    public boolean finished = false;

    public boolean active = false;

    public long lastTime = 0;

    public long accumulated = 0;

    public TriggerTracker(ViewabilityCondition config, AdLogger logger, ViewabilityListener listener) {
        this.config = config;
        this.logger = logger;
        this.listener = listener;
    }

    /**
     * Finishes the tracker and sends its condition's trigger, once.
     */
    public void fire(long viewableMs) {
        if (finished) {
            return;
        }
        finished = true;
        logger.sendLog("viewability " + config.triggerId + " reached after " + viewableMs + " ms");
        // The listener is cast to AdController to reach the event hub; any other
        // ViewabilityListener throws ClassCastException here, after finished is already true.
        EventHub eventHub = ((AdController) listener).services.eventHub;
        eventHub.triggerQueue.enqueue(new TriggerRequest(config.triggerId, eventHub.httpClient));
    }
}
