package ad.overlay.internal.model.render;

/**
 * How a slot's player runs: whether it starts by itself and whether it may play fullscreen.
 */
public final class SlotRenderSpec {

    public final boolean autoPlay;

    public final boolean fullscreenMode;

    public SlotRenderSpec(boolean autoPlay, boolean fullscreenMode) {
        this.autoPlay = autoPlay;
        this.fullscreenMode = fullscreenMode;
    }
}
