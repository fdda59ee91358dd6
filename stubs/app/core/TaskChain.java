package app.core;

/**
 * Stand-in for the ad SDK task chain (graph, currentResult) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class TaskChain {
    public final Object graph;
    public final com.google.android.gms.internal.ads.rf result;

    public TaskChain(Object graph, com.google.android.gms.internal.ads.rf result) {
        this.graph = graph;
        this.result = result;
    }

    public com.google.android.gms.internal.ads.rf currentResult() {
        return result;
    }
}
