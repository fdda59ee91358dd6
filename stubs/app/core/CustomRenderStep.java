package app.core;

/**
 * Stand-in for the ad SDK custom render step (variant 0) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class CustomRenderStep implements AdFuture.Function {
    public final com.google.android.gms.internal.ads.ze response;

    public CustomRenderStep(CustomRenderer renderer, AdTransaction request, com.google.android.gms.internal.ads.ze response) {
        this.response = response;
    }

    @Override
    public Object apply(Object input) {
        return response;
    }
}
