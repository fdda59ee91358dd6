package app.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.io.File;

/**
 * Loads file thumbnails through the decoder and keeps them in the cache that the container shares
 * between all of its lists.
 */
public class ThumbnailLoader {
    public Context context;
    public ThumbnailDecoder decoder;
    public LruCache<File, Drawable> cache;
    public int thumbnailSize;

    public ThumbnailLoader(Context context, ThumbnailDecoder decoder, LruCache<File, Drawable> cache) {
        this.context = context;
        this.decoder = decoder;
        this.cache = cache;
        // Thumbnails are decoded at about 96dp, the size of a list row icon and a little more.
        this.thumbnailSize = (int) (96 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Runs off the main thread. Returns the cached drawable when there is one, or null when the
     * file can't be decoded.
     */
    public Drawable load(File file) {
        Drawable cached = cache.get(file);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = decoder.decode(file, thumbnailSize);
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        cache.put(file, drawable);
        return drawable;
    }
}
