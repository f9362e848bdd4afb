package ad.overlay;

import android.view.View;

/**
 * A tap on an in-view ad counts as its click.
 */
public class OverlayCallback implements View.OnClickListener {

    public final AdController controller;

    public OverlayCallback(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.click(false);
    }
}
