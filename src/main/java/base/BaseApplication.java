package base;

import android.app.Application;

import tracker.ActivityTracker;

/**
 * The application base: it owns the activity tracker that hands resume and pause to the
 * activities that keep receivers (ReceiverHost).
 */
public class BaseApplication extends Application {
    public final ActivityTracker activityTracker = new ActivityTracker();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(activityTracker);
    }
}
