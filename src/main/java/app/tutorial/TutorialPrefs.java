/*
 * Opens the "AppTutorial" shared preferences file in private mode (0) through the application
 * instance's context.
 */
package app.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

import valnonix.apps.vd.application.MyApplication;

public class TutorialPrefs {

    public static SharedPreferences getTutorialPrefs() {
        Context context = MyApplication.getInstance();
        return context.getSharedPreferences("AppTutorial", 0);
    }
}
