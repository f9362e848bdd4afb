package ad.overlay;

/**
 * Callbacks a fullscreen renderer is handed.
 */
public interface RendererCallbacks {

    /**
     * Handed to the fullscreen renderers; it has no methods.
     */
    interface Listener {
    }
}
