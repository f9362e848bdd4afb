/*
 * Marker type passed to the load and event callbacks for each public ad.
 */
package ad.overlay;

public interface AdInstance {

}
