package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal custom render request (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class p_2 {
    public p_2(gd_2 holder, String payload, String renderId) {
    }
}
