/*
 * Marker type for the ad controller; AdWebViewClient casts it to AdController.
 */
package ad.overlay;

public interface AdOwner {

}
