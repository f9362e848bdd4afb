/*
 * Marker type for ad hosts; AdViewHolder.attachTo casts it to AdContainerView.
 */
package ad.overlay;

public interface AdContainer {

}
