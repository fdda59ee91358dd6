package com.google.android.gms.internal.ads;

import adcore.AdEvent;

/**
 * Stand-in for the ad SDK's internal ad event listener that CompatDelegate forwards events to
 * (the SDK is not served). Nothing listens, so the events are dropped.
 */
public class p7_2<T> {
    public void c(AdEvent event) {
    }
}
