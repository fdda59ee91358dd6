package app.core;

/**
 * Stand-in for the ad SDK task function (runs the messenger) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class TaskFunction implements Runnable {
    public final ads.bridge.AdMessenger messenger;

    public TaskFunction(ads.bridge.AdMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void run() {
        messenger.run();
    }
}
