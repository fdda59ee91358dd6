package app.report;

/**
 * Stand-in for the ad SDK parameter report task (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class ReportTask implements Runnable {
    public final ads.bridge.AdMessenger messenger;

    public ReportTask(ads.bridge.AdMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void run() {
        messenger.putAllParams();
    }
}
