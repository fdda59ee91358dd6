package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's public initialisation callback (play-services-ads is not served).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
