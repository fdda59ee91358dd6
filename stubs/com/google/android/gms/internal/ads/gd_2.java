package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal holder of the render result listener (a) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class gd_2 {
    public Object a;
}
