package ad.overlay;

import ad.overlay.internal.model.AdResult;

/**
 * Runs after an ad left fullscreen: the ad closes at the player's position, unless it has been
 * closed since (a second EXIT closes it at once).
 */
public class FullscreenExitTask extends SafeRunnable {

    public final AdController controller;

    public final AdPlayer player;

    public final AdResult result;

    public FullscreenExitTask(AdController controller, AdPlayer player, AdResult result) {
        this.controller = controller;
        this.player = player;
        this.result = result;
    }

    @Override
    public void runTask() {
        if (controller.ad.get() == result && controller.getState() != AdState.CLOSED) {
            controller.close(player.getCurrentPosition());
        }
    }
}
