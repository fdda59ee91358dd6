package adsformats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * The asset types of a native ad.
 */
public final class AdAssets {
    private AdAssets() {
    }

    /** An image asset: a drawable when the SDK downloaded it, else its URI. */
    public static class Image extends NativeAd.Image {
        public final Drawable drawable;
        public final Uri uri;
        public final double scale;

        public Image(Drawable drawable, Uri uri, double scale) {
            this.drawable = drawable;
            this.uri = uri;
            this.scale = scale;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public double getScale() {
            return scale;
        }
    }
}
