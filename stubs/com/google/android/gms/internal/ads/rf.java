package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal request result of one stage (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class rf {
    public rf(Object value) {
    }
}
