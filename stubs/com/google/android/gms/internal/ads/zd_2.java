package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal signal result (query, extras, extended signals) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class zd_2 {
    public String a;
    public String b;
    public String c;
}
