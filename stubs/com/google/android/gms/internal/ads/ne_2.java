package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/**
 * Stand-in for the ad SDK's internal remote call (not served).
 */
public interface ne_2<T> {
    void l(T target) throws RemoteException;
}
