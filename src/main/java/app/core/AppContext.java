package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The one holder of the application context and its default preferences. The application sets
 * it at start with init, before any other class reads the fields.
 */
public class AppContext {
    public static Application application;
    public static Context context;
    public static SharedPreferences preferences;

    protected AppContext() {
    }

    public static void init(Application app) {
        application = app;
        context = app.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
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
