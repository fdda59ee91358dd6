package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal signal request holder (f.c is the request count) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class td_2 {
    public static class Counter {
        public int c;
    }

    public final Counter f = new Counter();
}
