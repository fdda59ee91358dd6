package app.image.encode;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * How the image loader downsamples a decoded image (Glide's DownsampleStrategy).
 */
public final class ScaleMode {
    /** Glide's default downsampling. */
    public static final ScaleMode standard = new ScaleMode(DownsampleStrategy.DEFAULT);

    public final DownsampleStrategy strategy;

    public ScaleMode(DownsampleStrategy strategy) {
        this.strategy = strategy;
    }
}
