package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal request bundle (not served).
 */
public class qs {
}
