package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal task stage names (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public enum sf {
    CUSTOM_RENDER_SYN,
    CUSTOM_RENDER_ACK
}
