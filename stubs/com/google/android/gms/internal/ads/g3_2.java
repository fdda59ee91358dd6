package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal mediation callback (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public interface g3_2 {
    void q4(int errorCode, String message) throws android.os.RemoteException;

    void g0(int errorCode) throws android.os.RemoteException;
}
