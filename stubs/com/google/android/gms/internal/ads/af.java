package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal task result sink (a continuation's output) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class af {
    public synchronized void setResult(Object value) {
    }

    public synchronized void setException(Exception e) {
    }
}
