package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal ad request context (a, q, r: its parts) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class w7_2 {
    public Object a;
    public Object q;
    public Object r;
}
