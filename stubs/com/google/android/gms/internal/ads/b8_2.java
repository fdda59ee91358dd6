package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal ad WebView that an ad overlay shows (the SDK is not served).
 * j0 is its "overlay became visible" hook; it counts the calls. p sends an MRAID event to the ad's
 * page and M loads a response (AdMessenger); both record what was sent.
 */
public class b8_2 {
    public int visibleCount;

    public void j0() {
        visibleCount++;
    }

    /** The messages sent to the ad's page (event name and JSON), newest last. */
    public final java.util.List<String> sentEvents = new java.util.ArrayList<>();

    /** Sends an MRAID event to the ad's page. */
    public void p(String event, org.json.JSONObject data) {
        sentEvents.add(event + " " + data);
    }

    /** Loads the ad response with its request info. */
    public void M(ze response, cf info) {
        sentEvents.add("load " + (info == null ? null : info.b));
    }
}
