package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal load callback (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public interface hi {
    /** Success. */
    void i(Object result);

    /** Failure. */
    void B(Throwable t);
}
