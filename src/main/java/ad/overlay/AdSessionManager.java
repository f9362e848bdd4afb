/*
 * Holds the ad store and its companion services, and removes whole ad groups from the current
 * catalog. hideGroups runs a copy-on-write updater through AdStore.modify. The updater builds a
 * new catalog without the matching campaigns and group entries, keeps the entry map and metadata,
 * and stamps the new snapshot with the current time. Each removed campaign then goes to the pool
 * once the store update returns.
 */
package ad.overlay;

import ad.overlay.internal.AdCatalog;
import ad.overlay.internal.meta.AdMeta;
import ad.overlay.internal.model.AdCampaign;
import ad.overlay.internal.model.AdEntry;
import ad.overlay.internal.model.AdGroup;
import ad.overlay.internal.store.AdRepository;
import ad.overlay.internal.store.AdSnapshot;
import ad.overlay.internal.store.AdStore;
import ad.overlay.internal.time.AdClock;
import ad.overlay.internal.work.cache.AdCache;
import ad.overlay.internal.work.fetch.AdFetcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSessionManager {

    public final AdStore store;

    public final AdPool pool;

    public final AdRepository repository;

    public final AdFetcher fetcher;

    public final AdCache cache;

    public final AdClock clock;

    // =========================
    // State
    // =========================

    public long lastUpdate = 0L;

    public final Object lock = new Object();

    // =========================
    // Constructor
    // =========================

    public AdSessionManager(
            AdStore store,
            AdPool pool,
            AdRepository repository,
            AdFetcher fetcher,
            AdCache cache,
            AdClock clock
    ) {

        this.store = store;
        this.pool = pool;
        this.repository = repository;
        this.fetcher = fetcher;
        this.cache = cache;
        this.clock = clock;
    }


    /**
     * The pool must implement PoolWriter, because removed campaigns are cast to it. Example:
     * groups {G1} over campaigns [A in G1, B in G2, C in G1] leaves [B], drops key G1, and adds A
     * and C to the pool. An empty collection removes nothing but still writes a new snapshot with
     * a fresh timestamp.
     */
    public final void hideGroups(Collection<AdGroup> groups) {

        List<AdCampaign> removed = new ArrayList<>();

        store.modify(
                new AdStore.Updater() {

                    @Override
                    public AdSnapshot update(AdSnapshot snapshot) {

                        AdCatalog catalog = snapshot.catalog;

                        // Copies, so the previous snapshot's campaign list and group map stay as
                        // they were.
                        List<AdCampaign> campaigns =
                                new ArrayList<>(catalog.campaigns);

                        Map<AdGroup, List<AdCampaign>> map =
                                new HashMap<>(catalog.groups);

                        // Reset on each run, so removed holds only the latest pass's matches if
                        // modify invokes the updater more than once.
                        removed.clear();

                        for (AdCampaign campaign : campaigns) {

                            if (groups.contains(campaign.group)) {
                                removed.add(campaign);
                            }
                        }

                        campaigns.removeAll(removed);

                        for (AdGroup group : groups) {
                            map.remove(group);
                        }

                        Map<String, List<AdEntry>> dataMap = catalog.map;

                        AdCatalog updatedCatalog = new AdCatalog(campaigns, map, dataMap);

                        AdMeta meta = snapshot.meta;

                        long updatedTime = System.currentTimeMillis();

                        return new AdSnapshot(
                                updatedCatalog,
                                meta,
                                updatedTime
                        );
                    }
                }
        );

        // Runs after modify returns and reads whatever the final updater pass left in removed.
        for (AdCampaign campaign : removed) {
            ((PoolWriter) pool).add(campaign);
        }
    }
}
