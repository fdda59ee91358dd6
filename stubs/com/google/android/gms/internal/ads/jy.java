package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/**
 * Stand-in for the ad SDK's internal interstitial manager interface (play-services-ads is not
 * served). m() is its isLoaded() call across the remote boundary.
 */
public interface jy {
    boolean m() throws RemoteException;
}
