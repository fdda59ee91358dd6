package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal request info (b: the gqi value) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class cf {
    public String b;
}
