package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal mediation adapter wrapper (a: the adapter) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class v3_2 {
    public Object a;
}
