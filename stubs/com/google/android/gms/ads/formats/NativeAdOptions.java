package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Stand-in for the ad SDK's public NativeAdOptions (play-services-ads is not served); nothing
 * reads the options.
 */
public class NativeAdOptions {
    public static final int ADCHOICES_TOP_RIGHT = 1;

    public NativeAdOptions(int imageOrientation, int adChoicesPlacement, VideoOptions videoOptions,
                           boolean returnUrlsForImageAssets, boolean requestMultipleImages) {
    }
}
