package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal status of opening a click URL (not served): the values the
 * app's IntentLauncher reads.
 */
public enum u_2 {
    UNKNOWN,
    ACTIVITY_NOT_FOUND,
    CCT_READY_TO_OPEN
}
