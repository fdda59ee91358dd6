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
        public Drawable drawable;
        public Uri uri;

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
