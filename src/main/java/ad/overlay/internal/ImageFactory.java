/*
 * Decodes an image file from AdStorage and puts it in a new ImageView. The target's id is both the
 * file name and the view's content description.
 */
package ad.overlay.internal;

import ad.overlay.internal.model.AdGroupTarget;
import ad.overlay.internal.model.AdResult;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Makes the image view of a stored image, named by its target's id.
 */
public final class ImageFactory {

    public final Context context;

    public final AdStorage storage;

    public ImageFactory(Context context, AdStorage storage) {
        this.context = context;
        this.storage = storage;
    }

    public ImageView create(AdResult ad, AdGroupTarget target) {
        ImageView view = new ImageView(context);
        // If the file is missing or cannot be decoded, decodeFile returns null and the view shows
        // no image.
        view.setImageBitmap(BitmapFactory.decodeFile(storage.file(target.id).getPath()));
        // The id also labels the view for accessibility.
        view.setContentDescription(target.id);
        return view;
    }
}
