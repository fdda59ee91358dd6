package com.google.android.gms.ads.formats;

/**
 * Stand-in for the ad SDK's public NativeAd base (play-services-ads is not served): only its
 * nested Image asset type is used.
 */
public abstract class NativeAd {
    public abstract static class Image {
    }
}
