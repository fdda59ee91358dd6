package app.core;

/**
 * Stand-in for the ad SDK ad lifecycle listener (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public interface AdLifecycleListener {
}
