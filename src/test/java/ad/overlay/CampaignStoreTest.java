/*
 * Checks that a scheduled load fetches the campaigns once into the session store's catalog, and
 * that removing by a target takes the matching groups out of the catalog into the pool.
 */
package ad.overlay;

import static org.junit.Assert.assertEquals;

import ad.overlay.internal.AdCatalog;
import ad.overlay.internal.model.AdCampaign;
import ad.overlay.internal.model.AdGroup;
import ad.overlay.internal.model.AdGroupTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CampaignStoreTest extends AdTestBase {

    public static List<String> ids(List<AdCampaign> campaigns) {
        List<String> ids = new ArrayList<>();
        for (AdCampaign campaign : campaigns) {
            ids.add(campaign.id);
        }
        return ids;
    }

    public AdCatalog loaded() throws Exception {
        // Four campaigns in the catalog mark the load from the test data as finished.
        await(() -> services().session.store.get().catalog.campaigns.size() == 4);
        return services().session.store.get().catalog;
    }

    @Test
    public void scheduleLoadDispatchesOneJob() throws Exception {
        services().loadTask.scheduleLoad();
        // Blocks until the dispatcher's executor has run this empty task.
        services().loadTask.dispatcher.executor.submit(() -> { }).get();
        AdCatalog catalog = loaded();
        // Exactly one "/campaigns" request shows that one scheduleLoad dispatches one job.
        assertEquals(1, server.requests("/campaigns").size());
        assertEquals(Arrays.asList("k1", "k2", "k3", "k4"), ids(catalog.campaigns));
        assertEquals(Arrays.asList("k1", "k2"), ids(catalog.groups.get(new AdGroup("g1"))));
        assertEquals(Arrays.asList(new AdGroupTarget("t1"), new AdGroupTarget("t2")), catalog.campaigns.get(0).targets);
    }

    @Test
    public void removeByTargetRemovesTheMatchingGroupsIntoThePool() throws Exception {
        loaded();
        // Removing by t2 leaves only k4 in the catalog and g3 among the groups, while k1 to k3
        // move to the pool in their order.
        new CampaignRemover(services().session).removeByTarget(new AdGroupTarget("t2"));
        AdCatalog catalog = services().session.store.get().catalog;
        assertEquals(Collections.singletonList("k4"), ids(catalog.campaigns));
        assertEquals(Collections.singleton(new AdGroup("g3")), catalog.groups.keySet());
        // The pool is read as a PoolWriter to reach its campaign list.
        assertEquals(Arrays.asList("k1", "k2", "k3"), ids(((PoolWriter) services().session.pool).campaigns));
    }
}
