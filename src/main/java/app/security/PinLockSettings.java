package app.security;

import app.util.ResourceUtils;

import app.core.AppContext;

import valnonix.apps.vd.R;

import app.preferences.PreferenceStore;

public class PinLockSettings {

    /**
     * These are set once, at class load, so AppContext.preferences and the resources must be
     * usable before this class is first touched.
     */
    public static final PreferenceStore pinLockStore = new PreferenceStore(AppContext.preferences);

    /**
     * The same store under the names the PIN-lock callers use.
     */
    public static final PreferenceStore store = pinLockStore;

    public static final PreferenceStore settings = pinLockStore;

    public static final String pinLockTimeoutDefault = ResourceUtils.getString(R.string.pinLockTimeoutDefaultValue);

    public static final boolean pinLockEnabledDefault = ResourceUtils.getBoolean(R.bool.pinLockEnableDefaultValue);

    public static boolean isPinLockEnabled() {
        // Falls back to the resource default while "pinLockEnable" has never been stored.
        return pinLockStore.getBoolean("pinLockEnable", pinLockEnabledDefault);
    }
}
