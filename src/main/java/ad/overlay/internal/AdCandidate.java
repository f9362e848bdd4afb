package ad.overlay.internal;

/**
 * A cached ad a load may choose, when it was last shown, its weight in the slot and whether it may
 * show there.
 */
public final class AdCandidate {

    public final CachedAdInfo info;

    public final long shownAt;

    public final int weight;

    public final boolean allowed;

    public AdCandidate(CachedAdInfo info, long shownAt, int weight, boolean allowed) {
        this.info = info;
        this.shownAt = shownAt;
        this.weight = weight;
        this.allowed = allowed;
    }
}
