package engine;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The image loader's disk cache strategy under the app's name (Glide's DiskCacheStrategy).
 */
public final class CacheStrategy {
    /** Glide's default: caches remote data and local transformed results. */
    public static final CacheStrategy defaultStrategy = new CacheStrategy(DiskCacheStrategy.AUTOMATIC);

    public final DiskCacheStrategy strategy;

    public CacheStrategy(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
