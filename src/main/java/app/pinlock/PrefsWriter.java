package app.pinlock;

import android.content.SharedPreferences;

import app.settings.PrefsEditor;

/**
 * The preference writer under the name most of its callers use.
 */
public class PrefsWriter extends PrefsEditor {

    public static void write(SharedPreferences preferences, String key, String value) {
        putString(preferences, key, value);
    }
}
