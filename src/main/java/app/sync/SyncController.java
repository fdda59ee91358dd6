package app.sync;

/**
 * The ad SDK start-up coordinator (adsetup.AdsInitializer extends it). Callback is the app's
 * init-complete callback that an init request (SyncDispatcher) hands to it.
 */
public class SyncController {

    public interface Callback {
    }

    public synchronized void onCompleted() {
    }
}
