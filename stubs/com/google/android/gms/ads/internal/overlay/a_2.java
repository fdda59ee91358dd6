package com.google.android.gms.ads.internal.overlay;

import com.google.android.gms.internal.ads.b8_2;

/**
 * Stand-in for the ad SDK's internal ad overlay (the SDK is not served): f is the ad WebView it
 * shows, null when none.
 */
public class a_2 {
    public b8_2 f;
}
