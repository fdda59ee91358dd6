package security;

import app.core.AppContext;

import lockimpl.PinAppLock;

import pinlock.PinStore;

/**
 * Whether the app is protected by a PIN, read from the PIN lock's own preferences.
 */
public class SystemSecurity {
    public static final PinStore store = new PinStore(AppContext.context);
    public static SystemSecurity instance;

    public static synchronized SystemSecurity getInstance() {
        if (instance == null) {
            instance = new SystemSecurity();
        }
        return instance;
    }

    public boolean isPinSet() {
        return store.prefs.contains(PinAppLock.PASSWORD_PREFERENCE_KEY);
    }
}
