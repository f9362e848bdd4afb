package ad.overlay;

/**
 * The formats an ad slot can serve.
 */
public enum AdType {
    INTERSTITIAL,
    VIDEO_REWARD,
    CUSTOM_LAYOUT
}
