package ad.overlay;

/**
 * Callbacks a fullscreen renderer is handed.
 */
public interface RendererCallbacks {

    /**
     * Told of a renderer's changes; it has no required methods.
     */
    interface Listener {
    }
}
