package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal ad response (r: custom render info) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class ze {
    public df r;
}
