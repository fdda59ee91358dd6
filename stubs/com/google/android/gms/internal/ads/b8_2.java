package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal ad WebView that an ad overlay shows (the SDK is not served).
 * j0 is its "overlay became visible" hook, p sends an MRAID event to the ad's page and M loads a
 * response (AdMessenger); with no ad page they do nothing.
 */
public class b8_2 {
    public void j0() {
    }

    /** Sends an MRAID event to the ad's page. */
    public void p(String event, org.json.JSONObject data) {
    }

    /** Loads the ad response with its request info. */
    public void M(ze response, cf info) {
    }
}
