package app.core;

/**
 * Stand-in for the ad SDK internal loader listener (callback gets the stage results) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class LoaderListener {
    public interface Callback {
        void onRequestFailed(com.google.android.gms.internal.ads.rf result, Throwable t);

        void onRequestSucceeded(com.google.android.gms.internal.ads.rf result);
    }

    public Callback callback;
}
