package bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

/**
 * Wraps a decoded bitmap as a drawable resource for the image loader.
 */
public final class BitmapDrawableResource {

    public static Resource<BitmapDrawable> obtain(Resources resources, Resource<Bitmap> bitmap) {
        return LazyBitmapDrawableResource.obtain(resources, bitmap);
    }
}
