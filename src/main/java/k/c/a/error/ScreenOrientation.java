package k.c.a.error;

/**
 * Screen orientation that picks the portrait or landscape ratios of a layout object.
 */
public enum ScreenOrientation {
    PORTRAIT,
    LANDSCAPE
}
