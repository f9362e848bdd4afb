package ad.overlay.error.config.layout;

/**
 * Where a layout object sits in its root; NONE keeps the gravity the params already have.
 */
public enum AdGravity {
    NONE,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    TOP_CENTER,
    CENTER_LEFT,
    CENTER,
    CENTER_RIGHT,
    BOTTOM_CENTER
}
