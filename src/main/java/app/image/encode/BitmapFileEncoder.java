/*
 * Writes a decoded bitmap to a file for Glide's disk cache. encode() unwraps the bitmap from the
 * resource and picks a compression format and quality from the options. It then compresses the
 * bitmap into a file stream, which is buffered through the shared array pool when one is given. It
 * returns true only if compression and the first close finish without an IOException.
 * getEncodeStrategy marks the written file as holding the transformed bitmap.
 */
package app.image.encode;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.load.EncodeStrategy;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.data.BufferedOutputStream;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.LogTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class BitmapFileEncoder implements ResourceEncoder {

    /**
     * Has no default, so options.get returns null when the caller sets none and encode() then
     * chooses a format from the bitmap itself.
     */
    public static final Option<Bitmap.CompressFormat> COMPRESSION_FORMAT =
            Option.memory(
                    "com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionFormat");
    /**
     * An integer that is passed to {@link Bitmap#compress} as the compression quality.
     */
    public static final Option<Integer> COMPRESSION_QUALITY =
            Option.memory("com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionQuality", 90);

    private static final String TAG = "BitmapEncoder";

    public final ArrayPool arrayPool;

    public BitmapFileEncoder(ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        Resource<Bitmap> bitmapResource = (Resource<Bitmap>) data;

        Bitmap bitmap = bitmapResource.get();
        Bitmap.CompressFormat format = options.get(COMPRESSION_FORMAT);
        // With no explicit format, a bitmap with an alpha channel goes to PNG so its transparency
        // is kept, and an opaque one goes to JPEG; e.g. a hasAlpha() bitmap with no option set is
        // written as PNG.
        if (format == null) {
            format =
                    bitmap.hasAlpha()
                            ? Bitmap.CompressFormat.PNG
                            : Bitmap.CompressFormat.JPEG;
        }
        long start = SystemClock.elapsedRealtimeNanos();


        bitmap.getWidth();
        bitmap.getHeight();

        // Never null, because the option declares a default of 90, so unboxing does not throw when
        // the caller sets no quality.
        int quality = options.get(COMPRESSION_QUALITY);
        OutputStream os = null;
        boolean success = false;

        try {
            os = new FileOutputStream(file);
            // With a pool, writes are buffered in an array taken from it; without one, compress
            // writes straight to the file stream.
            if (arrayPool != null) {
                os = new BufferedOutputStream(os, arrayPool);
            }
            bitmap.compress(format, quality, os);
            // Closing inside the try lets a flush or close failure count as a failed encode; the
            // finally block closes again for the case where compress threw before this point.
            os.close();
            success = true;
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.DEBUG);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }

        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Objects.toString(format);
            Util.getBitmapByteSize(bitmap);
            LogTime.getElapsedMillis(start);
            Objects.toString(options.get(COMPRESSION_FORMAT));
            bitmap.hasAlpha();
        }

        return success;
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // Tells Glide the encoded file holds the transformed bitmap rather than the source data.
        return EncodeStrategy.TRANSFORMED;
    }
}
