/*
 * Hides every ad group that has a campaign aimed at a given target. It scans the current catalog
 * and passes the collected groups to AdSessionManager.hideGroups.
 */
package ad.overlay;

import ad.overlay.internal.AdCatalog;
import ad.overlay.internal.model.AdCampaign;
import ad.overlay.internal.model.AdGroup;
import ad.overlay.internal.model.AdGroupTarget;
import ad.overlay.internal.store.AdSnapshot;

import java.util.ArrayList;
import java.util.List;

public class CampaignRemover {

    public final AdSessionManager session;

    public CampaignRemover(
            AdSessionManager session
    ) {
        this.session = session;
    }

    public void removeByTarget(
            AdGroupTarget target
    ) {

        AdSnapshot snapshot = session.store.get();

        AdCatalog catalog = snapshot.catalog;

        List<AdGroup> groups = new ArrayList<>();

        for (AdCampaign campaign : catalog.campaigns) {

            for (AdGroupTarget item : campaign.targets) {

                if (!item.equals(target)) {
                    continue;
                }

                groups.add(campaign.group);

                // One match per campaign is enough. Several campaigns may still add the same
                // group; hideGroups copes with that because it only tests membership.
                break;
            }
        }

        session.hideGroups(groups);
    }
}
