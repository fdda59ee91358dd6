package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's public VideoOptions (play-services-ads is not served); nothing reads
 * the option.
 */
public class VideoOptions {
    public VideoOptions(boolean startMuted) {
    }
}
