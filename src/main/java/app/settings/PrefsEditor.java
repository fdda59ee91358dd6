package app.settings;

import android.content.SharedPreferences;

/**
 * Writes single preference values; each write is applied in the background.
 */
public class PrefsEditor {

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
