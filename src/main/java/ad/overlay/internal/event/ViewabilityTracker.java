/*
 * Builds one TriggerTracker per viewability condition of an ad, all sharing the same logger and
 * listener.
 */
package ad.overlay.internal.event;

import ad.overlay.AdLogger;
import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.config.trigger.ViewabilityCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * One TriggerTracker per viewability condition of the ad.
 */
public final class ViewabilityTracker {

    public final List<TriggerTracker> trackers = new ArrayList<>();

    public ViewabilityTracker(AdConfig config, AdLogger logger, ViewabilityListener listener) {
        // Trackers keep the conditions' order; an ad with no conditions gets an empty list.
        for (ViewabilityCondition condition : config.viewability) {
            trackers.add(new TriggerTracker(condition, logger, listener));
        }
    }
}
