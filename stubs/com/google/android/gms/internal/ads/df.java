package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal custom render info of a response (a: render id, b: payload) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class df {
    public String a;
    public String b;
}
