package registry;

/**
 * Stand-in for the ad SDK listener registry (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class ListenerRegistry {
    public final java.util.Set<Object> listeners = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<Object, Boolean>());
}
