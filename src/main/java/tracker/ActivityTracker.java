package tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import receiver.ReceiverHost;

/**
 * Follows the activities of the process. A registered ReceiverHost gets registerReceivers when
 * it is resumed and unregisterReceivers when it is paused, so its receivers only run while it is
 * in front.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final List<ReceiverHost> hosts = new ArrayList<>();

    /**
     * Registers callbacks (the foreground/background watcher) with the application.
     */
    public static void register(Application application,
                                Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void register(ReceiverHost host) {
        if (!hosts.contains(host)) {
            hosts.add(host);
        }
    }

    public void unregister(ReceiverHost host) {
        hosts.remove(host);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof ReceiverHost && hosts.contains(activity)) {
            ((ReceiverHost) activity).registerReceivers();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof ReceiverHost && hosts.contains(activity)) {
            ((ReceiverHost) activity).unregisterReceivers();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A host that is destroyed without unregistering is dropped here.
        hosts.remove(activity);
    }
}
