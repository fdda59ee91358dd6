package requestoptions;

import android.graphics.Bitmap;

import app.image.encode.ScaleMode;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

import engine.CacheStrategy;

/**
 * Options applied to one image request (Glide's RequestOptions under the app's names).
 */
public class ImageOptions {
    public RequestOptions options;

    public ImageOptions() {
        this(new RequestOptions());
    }

    public ImageOptions(RequestOptions options) {
        this.options = options;
    }

    public static ImageOptions withCacheStrategy(CacheStrategy strategy) {
        return new ImageOptions(new RequestOptions().diskCacheStrategy(strategy.strategy));
    }

    /** Downsamples with mode, then applies transformation to the decoded bitmap. */
    public ImageOptions transform(ScaleMode mode, Transformation<Bitmap> transformation) {
        return new ImageOptions(options.downsample(mode.strategy).transform(transformation));
    }
}
