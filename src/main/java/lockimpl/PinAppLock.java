package lockimpl;

import android.content.Context;
import android.content.SharedPreferences;

import lock.AppLock;

/**
 * A lock by PIN: the PIN itself is in the PrefsLockStore; the same preferences file holds the
 * lock's timeout and flags.
 */
public abstract class PinAppLock extends AppLock {
    public static final String PASSWORD_PREFERENCE_KEY = PrefsLockStore.PASSWORD_PREFERENCE_KEY;
    public static final String LAST_ACTIVE_MILLIS_PREFERENCE_KEY = "LAST_ACTIVE_MILLIS";
    public static final String TIMEOUT_MILLIS_PREFERENCE_KEY = "TIMEOUT_MILLIS_PREFERENCE_KEY";
    public static final String PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY =
            "PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY";

    public final PrefsLockStore store;
    public final SharedPreferences preferences;

    public PinAppLock(Context context) {
        this.store = new PrefsLockStore(context);
        this.preferences = store.preferences;
    }

    public boolean hasPin() {
        return store.hasCode();
    }

    /**
     * Forgets the PIN and the pending verification, so turning the lock on again asks for a new
     * PIN.
     */
    public void clearPin() {
        store.setCode(null);
        preferences.edit().remove(PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY).apply();
    }
}
