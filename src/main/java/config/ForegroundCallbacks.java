/*
 * Registered as application lifecycle callbacks, it keeps startedCount and a foreground flag. The
 * listener is called only when that flag flips, and every other lifecycle event is ignored.
 */
package config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import lifecycle.LifecycleListener;

/**
 * Counts the started activities and tells the listener when the count leaves or reaches zero. An
 * activity stopped for a configuration change (rotation) does not count as leaving.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    public final LifecycleListener listener;
    public int startedCount = 0;
    public boolean foreground = false;

    public ForegroundCallbacks(LifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // The flag, not the count, gates onForeground, so a second activity starting only raises
        // the count.
        if (!foreground) {
            foreground = true;
            listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // During a rotation the count dips to zero but foreground stays true, so the restarted
        // activity does not fire onForeground again.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            foreground = false;
            listener.onBackground();
        }
        // Keeps the count from going negative: with 0 started, an extra stop gives -1, which is
        // reset to 0.
        if (startedCount < 0) {
            startedCount = 0;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
