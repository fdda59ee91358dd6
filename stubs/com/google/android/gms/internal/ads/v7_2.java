package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal full ad request (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class v7_2 extends qu {
    public v7_2(Object a, qu base, Object q, Object r, w7_2 context, ud_2 extra) {
    }
}
