package app.tasks;

/**
 * Stand-in for the ad SDK future callback (i: success, B: failure) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public interface CompletionCallback {
    void i(Object result);

    void B(Throwable t);
}
