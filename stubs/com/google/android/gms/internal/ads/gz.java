package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal adapter status (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public interface gz {
    String getDescription() throws android.os.RemoteException;
}
