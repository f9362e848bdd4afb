/*
 * Polls every 200 ms on the controller's main handler until the app leaves the foreground, then
 * exits fullscreen.
 */
package ad.overlay;

public class FullscreenWaiter extends SafeRunnable {

    public final FullscreenController owner;

    public int attempts = 0;

    public FullscreenWaiter(FullscreenController owner) {
        this.owner = owner;
    }

    @Override
    public void runTask() {

        // Increments after comparing, so checks run for attempts 0 to 25: at most 26 checks over
        // about 5 seconds, then it stops without exiting.
        if (attempts++ > 25L) {
            return;
        }

        boolean foreground = FullscreenController.isAppForeground(
                owner.activity
        );

        if (!foreground) {

            owner.exitFullScreen();

        } else {

            owner.mainHandler.postDelayed(
                    this,
                    200L
            );
        }
    }
}
