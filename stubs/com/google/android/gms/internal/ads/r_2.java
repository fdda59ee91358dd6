package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal custom render delegate (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public interface r_2 {
    /** Sends the render request. */
    void S3(p_2 request) throws android.os.RemoteException;
}
