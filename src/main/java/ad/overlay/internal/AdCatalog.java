package ad.overlay.internal;

import ad.overlay.internal.model.AdCampaign;
import ad.overlay.internal.model.AdEntry;
import ad.overlay.internal.model.AdGroup;

import java.util.List;
import java.util.Map;

/**
 * The campaigns of the store, each group with its campaigns, and the entry map.
 */
public final class AdCatalog {

    public final List<AdCampaign> campaigns;

    public final Map<AdGroup, List<AdCampaign>> groups;

    public final Map<String, List<AdEntry>> map;

    public AdCatalog(List<AdCampaign> campaigns, Map<AdGroup, List<AdCampaign>> groups, Map<String, List<AdEntry>> map) {
        this.campaigns = campaigns;
        this.groups = groups;
        this.map = map;
    }
}
