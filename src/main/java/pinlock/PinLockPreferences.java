package pinlock;

import android.content.Context;

import app.core.AppContext;
import app.preferences.PreferenceStore;

/**
 * State of the PIN-lock screens, kept in its own preferences file.
 */
public class PinLockPreferences {
    public static final PreferenceStore store = new PreferenceStore(AppContext.context.getSharedPreferences("PinLockPreferences", Context.MODE_PRIVATE));
}
