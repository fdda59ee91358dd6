/*
 * Passes each activity lifecycle callback on to a shared list of listeners. A single static
 * Registry is registered with the application by install, guarded by its installed flag. Each
 * callback the Registry receives goes to every listener in list order. The list is a
 * CopyOnWriteArrayList, so a listener can be removed while a loop is iterating, even from inside a
 * callback, without breaking that loop.
 */
package runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's activity lifecycle hub: the registry is registered once with the application and
 * hands every activity callback on to its listeners (the PIN lock is one).
 */
public class Lifecycle {
    /**
     * Static, so every Lifecycle instance shares one registry and one installed flag.
     */
    public static final Registry registry = new Registry();

    /**
     * Registers the registry with the application; a second call does nothing.
     */
    public void install(Application application) {
        // The flag stops a second install from registering the same registry again, which would
        // make every listener hear each callback twice.
        if (!registry.installed) {
            application.registerActivityLifecycleCallbacks(registry);
            registry.installed = true;
        }
    }

    public void removeListener(Application.ActivityLifecycleCallbacks listener) {
        // Removing a listener that is not present does nothing. If the listener was added twice,
        // only its first occurrence is removed.
        registry.listeners.remove(listener);
    }

    public static class Registry implements Application.ActivityLifecycleCallbacks {
        public final List<Application.ActivityLifecycleCallbacks> listeners =
                new CopyOnWriteArrayList<>();
        public boolean installed = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Iterates over a snapshot of the list, so a listener removed during this loop may
            // still receive this one event.
            for (Application.ActivityLifecycleCallbacks listener : listeners) {
                listener.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (Application.ActivityLifecycleCallbacks listener : listeners) {
                listener.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (Application.ActivityLifecycleCallbacks listener : listeners) {
                listener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (Application.ActivityLifecycleCallbacks listener : listeners) {
                listener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (Application.ActivityLifecycleCallbacks listener : listeners) {
                listener.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Application.ActivityLifecycleCallbacks listener : listeners) {
                listener.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (Application.ActivityLifecycleCallbacks listener : listeners) {
                listener.onActivityDestroyed(activity);
            }
        }
    }
}
