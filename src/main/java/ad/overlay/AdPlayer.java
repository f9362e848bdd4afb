/*
 * Abstract view base for media players: subclasses report position and duration, pause, seek, and
 * say whether they support fullscreen.
 */
package ad.overlay;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that plays an ad's media.
 */
public abstract class AdPlayer extends FrameLayout {

    public AdPlayer(Context context) {
        super(context);
    }

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract void pause();

    public abstract void seekTo(int position);

    public abstract boolean supportsFullscreen();
}
