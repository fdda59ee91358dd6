package app.core;

/**
 * Stand-in for the ad SDK task graph runner (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class TaskGraphRunner {
    public static class Step {
        public final AdFuture future = new AdFuture();

        public Step completeWith(com.google.android.gms.internal.ads.p7_2 target) {
            return this;
        }

        public AdFuture toFuture() {
            return future;
        }
    }

    public Step advance(com.google.android.gms.internal.ads.sf stage, com.google.android.gms.internal.ads.rf result) {
        Step step = new Step();
        step.future.set(result);
        return step;
    }
}
