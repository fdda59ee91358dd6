package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal MobileAds service interface (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public interface az {
    /** Registers the init-complete listener. */
    void H0(Object initListener) throws android.os.RemoteException;

    /** Sets the mediation adapter creator. */
    void L4(b3_2 creator) throws android.os.RemoteException;

    /** Starts initialising. */
    void Q() throws android.os.RemoteException;

    /** Runs the adapter init task wrapped in the holder. */
    void D1(String adapter, wrapper.ObjectHolder<?> task) throws android.os.RemoteException;
}
