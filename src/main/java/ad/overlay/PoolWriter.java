package ad.overlay;

import ad.overlay.internal.model.AdCampaign;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pool that collects the campaigns AdSessionManager.hideGroups removes.
 */
public class PoolWriter implements AdPool {

    public final List<AdCampaign> campaigns = new CopyOnWriteArrayList<>();

    public void add(AdCampaign campaign) {
        campaigns.add(campaign);
    }
}
