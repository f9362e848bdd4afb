/*
 * Ad lifecycle states, as reported by the controller's getState and RewardAd.getState.
 */
package ad.overlay;

public enum AdState {
    NOT_LOADED,
    LOADING,
    LOADED,
    CLOSED,
    ERROR
}
