package com.google.android.gms.internal.ads;

import adcore.AdEvent;

/**
 * Stand-in for the ad SDK's internal ad event listener that CompatDelegate forwards events to
 * (the SDK is not served). It records the last event.
 */
public class p7_2<T> {
    public AdEvent lastEvent;

    public void c(AdEvent event) {
        lastEvent = event;
    }
}
