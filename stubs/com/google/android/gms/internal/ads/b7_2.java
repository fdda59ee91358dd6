package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal signal callback (ISignalCallback) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public interface b7_2 {
    /** Reports an error message. */
    void M(String message) throws android.os.RemoteException;

    /** Reports the query info, its extras and the extended signals. */
    void V5(String query, String extras, String signals) throws android.os.RemoteException;

    /** Reports the query info and its extras. */
    void K1(String query, String extras) throws android.os.RemoteException;
}
