package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal switch map of flag kinds (not served): kind k maps to case k.
 */
public final class v_2 {
    public static final int[] a = {1, 2, 3, 4};

    private v_2() {
    }
}
