/*
 * A Glide transformation that crops each bitmap to a circle sized to the requested output. Every
 * instance behaves the same: equals, hashCode and the disk-cache key depend only on the fixed ID,
 * so Glide treats any two instances as one transformation.
 */
package app.image.encode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops an image to a circle (the round ad icon).
 */
public class CircleTransform extends BitmapTransformation {
    private static final String ID = "app.image.encode.CircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Adding the ID bytes to the cache key keeps circle-cropped entries apart from the
        // untransformed image.
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
