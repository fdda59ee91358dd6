package app.core;

/**
 * Stand-in for the ad SDK pair of a listener source and its executor (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class ListenerPair<T> {
    public ListenerPair(AdListenerSource source, java.util.concurrent.Executor executor) {
    }
}
