package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal native JS bridge (b: the channel to the page) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class ra_2 {
    public interface Channel {
        void b(String method, java.util.Map params);
    }

    public Channel b;
}
