package app.download.dialog;

import android.content.Context;

import app.core.AppContext;
import app.preferences.PreferenceStore;

/**
 * State of the download dialogs, kept in its own preferences file.
 */
public class Prefs {
    public static final PreferenceStore store = new PreferenceStore(AppContext.context.getSharedPreferences("downloadDialogStateSettings", Context.MODE_PRIVATE));
}
