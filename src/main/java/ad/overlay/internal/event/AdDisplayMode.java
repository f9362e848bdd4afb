/*
 * How an ad is shown; AdEventData reports the constant's name as mode.
 */
package ad.overlay.internal.event;

public enum AdDisplayMode {
    NORMAL,
    FULL_SCREEN
}
