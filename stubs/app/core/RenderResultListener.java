package app.core;

/**
 * Stand-in for the ad SDK custom render result listener (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class RenderResultListener {
    public RenderResultListener(CustomRenderer renderer, com.google.android.gms.internal.ads.p7_2 future, AdTransaction request,
                                com.google.android.gms.internal.ads.ze response, com.google.android.gms.internal.ads.gd_2 holder) {
    }
}
