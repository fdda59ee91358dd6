package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the ad SDK mediation initialisation callback (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public interface b_2 {
    void b(String error);
}
