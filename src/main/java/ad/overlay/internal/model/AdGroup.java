package ad.overlay.internal.model;

import java.util.Objects;

/**
 * A campaign group, equal to any group of the same id.
 */
public final class AdGroup {

    public final String id;

    public AdGroup(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdGroup && Objects.equals(id, ((AdGroup) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
