package adsetup;

import app.sync.SyncController;
import app.sync.SyncDispatcher;

import status.StatusListener;
import status.StatusReport;

/**
 * One ad SDK init request: the status listener passed to MobileAds.initialize (TaskRunnable
 * case 9). It counts the completion on the initializer and lets a SyncDispatcher post the
 * callback to the main thread.
 */
public final class InitRequest implements StatusListener {
    public final AdsInitializer initializer;
    public final SyncDispatcher dispatcher;

    public InitRequest(AdsInitializer initializer, SyncController.Callback callback) {
        this.initializer = initializer;
        this.dispatcher = new SyncDispatcher(initializer, callback);
    }

    @Override
    public void onStatus(StatusReport report) {
        initializer.onCompleted();
        dispatcher.onStatus(report);
    }
}
