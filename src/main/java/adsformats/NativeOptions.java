/*
 * Copies a mutable Builder's fields into the SDK's native ad options in a single constructor call.
 */
package adsformats;

import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;

/**
 * Native ad options built from the app's mutable Builder.
 */
public class NativeOptions extends NativeAdOptions {

    public NativeOptions(Builder builder) {
        super(builder.imageOrientation, builder.adChoicesPlacement, builder.videoSettings,
                builder.returnImageUrls, builder.multipleImages);
    }

    public static class Builder {
        public int imageOrientation;
        /**
         * AdChoices defaults to the top right corner. The other fields start at Java defaults:
         * image orientation 0, no video options, and both image URLs and multiple images off.
         */
        public int adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;
        public VideoOptions videoSettings;
        public boolean returnImageUrls;
        public boolean multipleImages;

        public NativeOptions build() {
            return new NativeOptions(this);
        }
    }
}
