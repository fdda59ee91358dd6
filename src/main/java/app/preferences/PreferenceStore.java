package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Set;

/**
 * Typed reads over one SharedPreferences file; writers edit preferences directly.
 */
public class PreferenceStore {
    public final SharedPreferences preferences;

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The context's default preferences, the file the settings screens write.
     */
    public PreferenceStore(Context context) {
        this(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * List preferences store numbers as strings; those are parsed.
     */
    public int getInt(String key, int defValue) {
        try {
            return preferences.getInt(key, defValue);
        } catch (ClassCastException e) {
            return Integer.parseInt(preferences.getString(key, Integer.toString(defValue)));
        }
    }

    /**
     * A number stored as a string, as list preferences store them.
     */
    public int getInt(String key, String defValue) {
        return Integer.parseInt(preferences.getString(key, defValue));
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return preferences.getStringSet(key, defValues);
    }
}
