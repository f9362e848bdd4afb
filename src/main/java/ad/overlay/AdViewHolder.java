/*
 * Moves one AdPlayer between ad containers under a lock and skips the move when the target already
 * holds it.
 */
package ad.overlay;

public class AdViewHolder {

    public final Object lock = new Object();

    public final AdPlayer view;

    // =========================
    // State
    // =========================

    public AdContainer currentParent;

    // =========================
    // Constructor
    // =========================

    public AdViewHolder(AdPlayer view) {
        this.view = view;
    }

    // =========================
    // Public API
    // =========================

    public void attachTo(AdContainer container) {

        synchronized (lock) {

            // Identity check, so reattaching to the same container leaves the view and its layout
            // untouched.
            if (currentParent == container) {
                return;
            }

            currentParent = container;

            ViewUtils.removeFromParent(view);

            // The container must be an AdContainerView. After adding, the child is laid out at the
            // current playback position, but only when the parent has a spec.
            AdContainerView parent = (AdContainerView) container;

            parent.addView(view);

            if (parent.spec != null) {
                int position = view.getCurrentPosition();
                parent.layoutChild(position, parent.getWidth(), parent.getHeight());
            }
        }
    }

}
