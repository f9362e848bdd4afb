package ad.overlay;

/**
 * Where campaigns removed from the store go.
 */
public interface AdPool {
}
