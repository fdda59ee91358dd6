package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's public per-adapter initialisation state (play-services-ads is not
 * served).
 */
public interface AdapterStatus {
    enum State {
        NOT_READY,
        READY
    }

    State getInitializationState();

    String getDescription();
}
