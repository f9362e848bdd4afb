/*
 * Posted by switchRenderer; on the main thread it shows the owner's secondary renderer and adds it
 * to the root layout.
 */
package ad.overlay;

public class ViewSwitchTask extends SafeRunnable {

    public final FullscreenController owner;

    public ViewSwitchTask(FullscreenController owner) {
        this.owner = owner;
    }

    @Override
    public void runTask() {

        owner.secondaryView.show();

        owner.rootLayout.addView(owner.secondaryView);
    }
}
