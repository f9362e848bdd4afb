package ad.overlay;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows the player's position as a bar that grows to full width, or as the seconds left.
 */
public class PositionView extends TextView {

    public final AdPlayer player;

    public final boolean countdown;

    public PositionView(Context context, AdPlayer player, boolean countdown) {
        super(context);
        this.player = player;
        this.countdown = countdown;
        setPivotX(0);
    }

    public void setPosition(int position) {
        int duration = player.getDuration();
        if (countdown) {
            setText(String.valueOf(Math.max(0, duration - position) / 1000));
        } else {
            setScaleX(duration > 0 ? Math.min(1f, position / (float) duration) : 0f);
        }
    }
}
