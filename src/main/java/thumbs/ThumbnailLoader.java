package thumbs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.io.File;

/**
 * The thumbnail loader, under the name the older file list uses.
 */
public class ThumbnailLoader extends app.thumbnails.ThumbnailLoader {
    public ThumbnailLoader(Context context, app.thumbnails.ThumbnailDecoder decoder, LruCache<File, Drawable> cache) {
        super(context, decoder, cache);
    }
}
