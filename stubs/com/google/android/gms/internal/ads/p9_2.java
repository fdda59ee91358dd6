package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal service settings (not served): c_2 is its enabled state.
 */
public final class p9_2 {
    public enum c_2 {
        ENABLED,
        DISABLED
    }

    private p9_2() {
    }
}
