package ad.overlay.internal.model;

import java.util.Objects;

/**
 * A target named by id: what a campaign aims at, or the stored image a layout object shows. Equal
 * ids are equal targets.
 */
public final class AdGroupTarget {

    public final String id;

    public AdGroupTarget(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdGroupTarget && Objects.equals(id, ((AdGroupTarget) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
