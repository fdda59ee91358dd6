package app.core;

import java.util.concurrent.Executor;

/**
 * Stand-in for the ad SDK task graph stage (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class TaskStage {
    public final TaskGraphRunner graph;

    public TaskStage(TaskGraphRunner graph, com.google.android.gms.internal.ads.sf stage) {
        this.graph = graph;
    }

    public TaskChain then(TaskFunction function, Executor executor) {
        executor.execute(function);
        return new TaskChain(graph, new com.google.android.gms.internal.ads.rf(function));
    }
}
