package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal ad WebView that an ad overlay shows (the SDK is not served).
 * j0 is its "overlay became visible" hook; it counts the calls.
 */
public class b8_2 {
    public int visibleCount;

    public void j0() {
        visibleCount++;
    }
}
