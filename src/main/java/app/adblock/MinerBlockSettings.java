/*
 * Reports whether miner blocking is on by reading the "minerBlockEnable" preference. When it is
 * unset, it falls back to a resource default read once at class load, and isDisabled simply
 * negates the result.
 */
package app.adblock;

import app.core.AppContext;
import app.preferences.PreferenceStore;
import app.util.ResourceUtils;
import valnonix.apps.vd.R;

public class MinerBlockSettings {
    public static final PreferenceStore store = new PreferenceStore(AppContext.context);
    public static final boolean defaultEnabled = ResourceUtils.getBoolean(R.bool.minerBlockEnableDefaultValue);

    public static boolean isEnabled() {
        return store.getBoolean("minerBlockEnable", defaultEnabled);
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
