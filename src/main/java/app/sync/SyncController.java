package app.sync;

/**
 * The ad SDK start-up coordinator (adsetup.AdsInitializer extends it). Listener is what
 * TaskRunnable type 7 runs; Callback is the app's init-complete callback that an init request
 * (SyncDispatcher) hands to it.
 */
public class SyncController {

    public interface Listener {
    }

    public interface Callback extends Listener {
    }

    public synchronized void onCompleted() {
    }
}
