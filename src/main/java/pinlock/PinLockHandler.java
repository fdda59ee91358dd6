package pinlock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import lockimpl.PinAppLock;

import runtime.Lifecycle;

/**
 * The installed PIN lock. It follows every activity through the lifecycle registry and shows the
 * PIN screen (activityClass) in unlock mode when a PIN is set and the app comes back to the front
 * after the timeout, or when the PIN must be verified on this start. The PIN screen itself and the
 * activities named in lockedActivities are exempt.
 */
public class PinLockHandler extends PinAppLock implements Application.ActivityLifecycleCallbacks {
    public static final long DEFAULT_TIMEOUT = 0;

    public static PinLockHandler instance;

    public final Class<? extends Activity> activityClass;
    public final Lifecycle lifecycle;
    public final List<String> lockedActivities = new ArrayList<>();
    public int startedCount = 0;
    public boolean changingConfiguration = false;
    public boolean lockPending = false;

    public PinLockHandler(Context context, Class<? extends Activity> activityClass,
                          Lifecycle lifecycle) {
        super(context);
        this.activityClass = activityClass;
        this.lifecycle = lifecycle;
    }

    /**
     * Stops following the activities; the PIN is kept.
     */
    public void release() {
        lifecycle.removeListener(this);
    }

    /**
     * Stops locking and forgets the PIN.
     */
    @Override
    public void disable() {
        release();
        clearPin();
    }

    public boolean isExempt(Activity activity) {
        return activityClass.isInstance(activity)
                || lockedActivities.contains(activity.getClass().getName());
    }

    /**
     * Locks while a PIN is set and either the PIN must be verified on this start or the app came
     * back to the front after being away longer than the timeout (lockPending).
     */
    public boolean shouldLock(Activity activity) {
        if (isExempt(activity) || !hasPin()) {
            return false;
        }
        return lockPending
                || preferences.getBoolean(PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY, false);
    }

    public void onUnlocked() {
        lockPending = false;
        preferences.edit()
                .putLong(LAST_ACTIVE_MILLIS_PREFERENCE_KEY, System.currentTimeMillis())
                .putBoolean(PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY, false)
                .apply();
    }

    public void setLastActiveMillis() {
        preferences.edit()
                .putLong(LAST_ACTIVE_MILLIS_PREFERENCE_KEY, System.currentTimeMillis())
                .apply();
    }

    /**
     * The app comes to the front: the lock is due when it was away (since the last time it went
     * to the background) longer than the timeout, or was never recorded as left.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && !changingConfiguration) {
            final long lastActive = preferences.getLong(LAST_ACTIVE_MILLIS_PREFERENCE_KEY, 0);
            final long timeout = preferences.getLong(TIMEOUT_MILLIS_PREFERENCE_KEY,
                    DEFAULT_TIMEOUT);
            final long passed = System.currentTimeMillis() - lastActive;
            if (lastActive <= 0 || passed < 0 || passed > timeout) {
                lockPending = true;
            }
        }
        changingConfiguration = false;
    }

    /**
     * The app goes to the background: the time is kept unless an unlock is still pending.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        startedCount = Math.max(0, startedCount - 1);
        changingConfiguration = activity.isChangingConfigurations();
        if (startedCount == 0 && !changingConfiguration && !lockPending) {
            setLastActiveMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (shouldLock(activity)) {
            final Intent intent = new Intent(activity.getApplicationContext(), activityClass);
            intent.putExtra(EXTRA_TYPE, UNLOCK_PIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplication().startActivity(intent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
