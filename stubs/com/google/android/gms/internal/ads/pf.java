package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal listener-registration callback (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public interface pf extends Runnable {
    void unregisterListener(app.tasks.TaskHandle task);
}
