package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal ad WebView bridge (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class ba_2 {
}
