package ad.overlay.error.widget;

import ad.overlay.internal.model.AdGroupTarget;

import android.content.Context;
import android.view.View;

/**
 * Makes the view that shows a layout object's target.
 */
public interface AdViewFactory {

    View createView(Context context, AdGroupTarget target);
}
