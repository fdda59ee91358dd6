package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The one holder of the application context and its default preferences. The application sets
 * it at start with init, before any other class reads the fields. instance and prefs are the
 * same objects as application and preferences, under the names some callers use.
 */
public class AppContext {
    public static Application application;
    public static Application instance;
    public static Context context;
    public static SharedPreferences preferences;
    public static SharedPreferences prefs;

    protected AppContext() {
    }

    public static void init(Application app) {
        application = app;
        instance = app;
        context = app.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = preferences;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static SharedPreferences getPrefs() {
        return preferences;
    }

    public static SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * A named preferences file of the application.
     */
    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
