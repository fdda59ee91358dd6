package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal request extra holder (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class ud_2 {
    /** The shared instance made on first use (TaskRunnable case 9). */
    public static ud_2 c;
    /** Binds the shared instance to the app context. */
    public void u(android.content.Context context, Object options) {
    }

    public ud_2(Object owner) {
    }
}
