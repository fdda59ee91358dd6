package lockimpl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import lock.AppLock;
import runtime.Lifecycle;

/**
 * The PIN lock. It follows every activity: it locks when the app comes back after the timeout
 * (or when the PIN must be verified on the next start) by showing the PIN screen in unlock mode.
 * The PIN is kept salted and hashed. Activities named in lockedActivities are exempt.
 */
public class PinAppLock extends AppLock implements Application.ActivityLifecycleCallbacks {
    public static final String PASSWORD_PREFERENCE_KEY = "PASSCODE";
    public static final String PASSWORD_SALT_PREFERENCE_KEY = "PASSCODE_SALT";
    public static final String LAST_ACTIVE_MILLIS_PREFERENCE_KEY = "LAST_ACTIVE_MILLIS";
    public static final String TIMEOUT_MILLIS_PREFERENCE_KEY = "TIMEOUT_MILLIS_PREFERENCE_KEY";
    public static final String PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY =
            "PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY";
    public static final long DEFAULT_TIMEOUT = 0;

    public static PinAppLock instance;

    public final Context context;
    public final Class<? extends Activity> activityClass;
    public final Lifecycle lifecycle;
    public final SharedPreferences preferences;
    public final List<String> lockedActivities = new ArrayList<>();

    public PinAppLock(Context context, Class<? extends Activity> activityClass,
                      Lifecycle lifecycle) {
        this.context = context;
        this.activityClass = activityClass;
        this.lifecycle = lifecycle;
        this.preferences = context.getSharedPreferences("PinLock", Context.MODE_PRIVATE);
    }

    @Override
    public void enable() {
        if (!Lifecycle.registry.listeners.contains(this)) {
            Lifecycle.registry.listeners.add(this);
        }
    }

    /**
     * Stops following the activities; the PIN is kept.
     */
    public void release() {
        lifecycle.removeListener(this);
    }

    /**
     * Stops locking and forgets the PIN, so turning the lock on again asks for a new one.
     */
    @Override
    public void disable() {
        release();
        preferences.edit()
                .remove(PASSWORD_PREFERENCE_KEY)
                .remove(PASSWORD_SALT_PREFERENCE_KEY)
                .remove(PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY)
                .apply();
    }

    @Override
    public boolean hasPin() {
        return preferences.contains(PASSWORD_PREFERENCE_KEY);
    }

    public boolean isLocked() {
        return hasPin();
    }

    @Override
    public void setPin(String pin) {
        final byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        final String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
        preferences.edit()
                .putString(PASSWORD_SALT_PREFERENCE_KEY, saltText)
                .putString(PASSWORD_PREFERENCE_KEY, hash(saltText, pin))
                .apply();
    }

    @Override
    public boolean checkPin(String pin) {
        final String saltText = preferences.getString(PASSWORD_SALT_PREFERENCE_KEY, null);
        final String stored = preferences.getString(PASSWORD_PREFERENCE_KEY, null);
        if (saltText == null || stored == null) {
            return false;
        }
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                hash(saltText, pin).getBytes(StandardCharsets.UTF_8));
    }

    public static String hash(String salt, String pin) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest.digest(pin.getBytes(StandardCharsets.UTF_8)),
                    Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isExempt(Activity activity) {
        return activityClass.isInstance(activity)
                || lockedActivities.contains(activity.getClass().getName());
    }

    /**
     * Locks when a PIN is set and either the PIN must be verified on this start or the app was
     * away longer than the timeout.
     */
    @Override
    public boolean shouldLock(Activity activity) {
        if (isExempt(activity) || !hasPin()) {
            return false;
        }
        if (preferences.getBoolean(PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY, false)) {
            return true;
        }
        final long lastActive = preferences.getLong(LAST_ACTIVE_MILLIS_PREFERENCE_KEY, 0);
        final long timeout = preferences.getLong(TIMEOUT_MILLIS_PREFERENCE_KEY, DEFAULT_TIMEOUT);
        final long passed = System.currentTimeMillis() - lastActive;
        return !(lastActive > 0 && passed >= 0 && passed <= timeout);
    }

    @Override
    public void onUnlocked() {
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

    @Override
    public void onActivityResumed(Activity activity) {
        if (shouldLock(activity)) {
            final Intent intent = new Intent(activity.getApplicationContext(), activityClass);
            intent.putExtra(EXTRA_TYPE, UNLOCK_PIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplication().startActivity(intent);
        } else if (!isExempt(activity)) {
            setLastActiveMillis();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The time of leaving counts only while no unlock is pending.
        if (!isExempt(activity) && !shouldLock(activity)) {
            setLastActiveMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
