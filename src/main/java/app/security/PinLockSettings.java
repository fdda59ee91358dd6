/*
 * Holds the pin-lock preference store and defaults read from resources once when the class loads;
 * isPinLockEnabled reads the "pinLockEnable" key and falls back to the resource default when it is
 * unset.
 */
package app.security;

import app.util.ResourceUtils;

import app.core.AppContext;

import valnonix.apps.vd.R;

import app.preferences.PreferenceStore;

public class PinLockSettings {

    public static final PreferenceStore store = new PreferenceStore(AppContext.preferences);

    public static final String pinLockTimeoutDefault = ResourceUtils.getString(R.string.pinLockTimeoutDefaultValue);

    public static final boolean pinLockEnabledDefault = ResourceUtils.getBoolean(R.bool.pinLockEnableDefaultValue);

    public static boolean isPinLockEnabled() {
        return store.getBoolean("pinLockEnable", pinLockEnabledDefault);
    }
}
