package ad.overlay;

import ad.overlay.internal.AdActionHandler;
import ad.overlay.internal.model.AdResult;
import ad.overlay.internal.model.render.ContentSpec;

import android.app.Activity;

/**
 * A fullscreen view of the ad's media alone, with no owner for web links.
 */
public class SimpleViewRenderer extends ViewRenderer {

    public SimpleViewRenderer(Activity activity, AdServices services, AdPlayer player, AdResult adData, AdActionHandler actionHandler, ContentSpec media, AdViewHolder viewHolder, FullscreenController fullscreen, RendererCallbacks.Listener callbacks) {
        super(activity, services, player, adData, actionHandler, new Source(media, adData.request), viewHolder, null, fullscreen, callbacks);
    }
}
