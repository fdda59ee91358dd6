package imageload;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's entry to the image loader (Glide.with).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static LoaderSession forContext(Context context) {
        return new LoaderSession(Glide.with(context));
    }
}
