package app.download.dialog;

import app.tutorial.DarkModeHelper;
import settings.AppSettings;
import storage.Dialogs;
import app.preferences.PreferenceStore;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

/**
 * Shows a one-time warning dialog about web content darkening while force dark is enabled
 */
public class WebContentDarkeningWarning {

    /**
     * Shows the warning dialog once, when web content darkening and force dark are both enabled
     */
    public static void showWebContentDarkeningWarning(Context context) {
        // The flag is stored before the dialog is shown, so the warning appears at most once even
        // if it is dismissed at once.
        if (shouldShowWebContentDarkeningWarningDialog()) {
            PreferenceStore prefs = ThemeSettings.preferences;
            SharedPreferences.Editor editor = prefs.preferences.edit();

            editor.putBoolean("dontShowWebContentDarkeningWarningDialog", true);
            // apply() updates the in-memory value right away, so a second call in the same process
            // already sees the flag.
            editor.apply();

            showWebContentDarkeningWarningDialog(context);
        }
    }

    /**
     * Shows the warning dialog
     */
    private static void showWebContentDarkeningWarningDialog(Context context) {
        Dialog dialog = Dialogs.createMessageDialog(
                context,
                -1,
                R.string.warningDialogTitle,
                R.string.webContentDarkeningDialogSummary,
                R.string.okButton,
                new Dialogs.DialogButton()
        );
        dialog.show();
    }

    private static boolean shouldShowWebContentDarkeningWarningDialog() {
        // The key must match the one written above, or the warning repeats.
        return AppSettings.isWebContentDarkening()
                && DarkModeHelper.isForceDarkEnabled()
                && !ThemeSettings.preferences.getBoolean("dontShowWebContentDarkeningWarningDialog", false);
    }

    /**
     * Preferences holding the theme dialog state
     */
    public static class ThemeSettings {
        /**
         * Created on first use of ThemeSettings, which needs the application instance to exist by
         * then.
         */
        public static final PreferenceStore preferences = new PreferenceStore(MyApplication.getInstance()
                .getSharedPreferences("themeDialogStateSettings", 0));
    }
}
