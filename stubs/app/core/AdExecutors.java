package app.core;

/**
 * Stand-in for the ad SDK executors (DEFAULT runs on the calling thread) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public final class AdExecutors {
    private AdExecutors() {
    }

    public static final java.util.concurrent.Executor DEFAULT = new java.util.concurrent.Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
}
