package app.core;

/**
 * Stand-in for the ad SDK task graph (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class TaskGraph {
    public TaskStage begin(com.google.android.gms.internal.ads.sf stage) {
        return new TaskStage(new TaskGraphRunner(), stage);
    }
}
