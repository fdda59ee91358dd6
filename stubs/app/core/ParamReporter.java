package app.core;

/**
 * Stand-in for the ad SDK parameter reporter (baseParams, executor) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class ParamReporter {
    public final java.util.Map<String, String> baseParams = new java.util.concurrent.ConcurrentHashMap<>();
    public java.util.concurrent.Executor executor;
}
