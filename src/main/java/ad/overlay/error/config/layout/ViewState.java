package ad.overlay.error.config.layout;

/**
 * ViewUtils.showView shows only VISIBLE objects.
 */
public enum ViewState {
    HIDDEN,
    VISIBLE
}
