package ad.overlay.internal.model.view;

/**
 * The ad's size in pixels.
 */
public final class AdSize {

    public final int width;

    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
