package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Stand-in for the ad SDK's public NativeAdOptions (play-services-ads is not served).
 */
public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;

    public final int imageOrientation;
    public final int adChoicesPlacement;
    public final VideoOptions videoOptions;
    public final boolean returnUrlsForImageAssets;
    public final boolean requestMultipleImages;

    public NativeAdOptions(int imageOrientation, int adChoicesPlacement, VideoOptions videoOptions,
                           boolean returnUrlsForImageAssets, boolean requestMultipleImages) {
        this.imageOrientation = imageOrientation;
        this.adChoicesPlacement = adChoicesPlacement;
        this.videoOptions = videoOptions;
        this.returnUrlsForImageAssets = returnUrlsForImageAssets;
        this.requestMultipleImages = requestMultipleImages;
    }
}
