package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The one holder of the application context and its default preferences. The application sets
 * it at start with init, before any other class reads the fields.
 */
public final class AppContext {
    public static Application application;
    public static Context context;
    public static SharedPreferences preferences;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
        context = app.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }
}
