/*
 * Refreshes the campaign catalog held in the session's store. run fetches text through the
 * session's fetcher, parses its "campaigns" array and groups the campaigns by their group. It then
 * swaps in a new snapshot and stamps the session's lastUpdate. Any exception along the way goes to
 * the logger, and the store is left untouched unless the modify step was reached.
 */
package ad.overlay;

import ad.overlay.internal.AdCatalog;
import ad.overlay.internal.load.AdRequestParams;
import ad.overlay.internal.model.AdCampaign;
import ad.overlay.internal.model.AdGroup;
import ad.overlay.internal.store.AdSnapshot;
import ad.overlay.internal.util.Json;
import ad.overlay.internal.work.AdTimer;
import k.c.a.error.AdConfig;
import k.c.a.error.AdEventBus;
import k.c.a.error.AdTracker;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the campaign catalog and puts it into the session's store as a new snapshot. A failure
 * is logged and leaves the store as it was.
 */
public class AdLoadJob implements Runnable {

    public final AdRequestParams adRequest;

    public final AdEventBus eventBus;

    public final AdConfig config;

    public final AdSessionManager session;

    public final AdTimer timer;

    public final AdTracker tracker;

    public final AdLogger logger;

    public final AdLoadTask task;

    public AdLoadJob(AdRequestParams adRequest, AdEventBus eventBus, AdConfig config, AdSessionManager session, AdTimer timer, AdTracker tracker, AdLogger logger, AdLoadTask task) {
        this.adRequest = adRequest;
        this.eventBus = eventBus;
        this.config = config;
        this.session = session;
        this.timer = timer;
        this.tracker = tracker;
        this.logger = logger;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // A fetch or JSON failure jumps to the catch before the store is touched.
            List<AdCampaign> campaigns = Json.list(new JSONObject(session.fetcher.fetch()), "campaigns", AdCampaign::new);
            Map<AdGroup, List<AdCampaign>> groups = new HashMap<>();
            for (AdCampaign campaign : campaigns) {
                // Campaigns that share a group go into one list in catalog order. For example,
                // three campaigns in groups A, B, A give A to the first and third, and B to the
                // second.
                groups.computeIfAbsent(campaign.group, group -> new ArrayList<>()).add(campaign);
            }
            // The new snapshot keeps the old catalog's map and the old meta. Only the campaign
            // list, the groups and the timestamp are replaced.
            session.store.modify(snapshot -> new AdSnapshot(new AdCatalog(campaigns, groups, snapshot.catalog.map), snapshot.meta, System.currentTimeMillis()));
            // lastUpdate is written under session.lock, and only after the store has been
            // modified.
            synchronized (session.lock) {
                session.lastUpdate = System.currentTimeMillis();
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }
}
