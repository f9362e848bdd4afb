package ad.overlay.internal.model.render;

/**
 * The sound on leaving fullscreen, applied by FullscreenController.exitFullScreen.
 */
public final class FullscreenSpec {

    public enum Type {
        KEEP,
        SOUND_ON,
        SOUND_OFF,
        SOUND_AS_PLAYER
    }

    public final Type type;

    public FullscreenSpec(String type) {
        this.type = Type.valueOf(type);
    }
}
