package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal service flags (not served): d is the shared enabled state.
 */
public class wf {
    public static p9_2.c_2 d = p9_2.c_2.ENABLED;
}
