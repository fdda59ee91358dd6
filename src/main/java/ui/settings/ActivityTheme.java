/*
 * Applies per-activity window settings. On Lollipop and later it sets a recents-screen task color
 * taken from the theme, and on all versions it sets the FLAG_SECURE window flag to follow the pin
 * lock setting. applyTheme also registers one PinLockListener per activity, so toggling
 * pinLockEnable updates the flag while the activity is open. removeTheme undoes that registration
 * and must be paired with it.
 */
package ui.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

import app.security.PinLockSettings;
import app.storage.AppUtils;
import app.core.AppContext;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import valnonix.apps.vd.R;

public class ActivityTheme {

    public static class PinLockListener implements SharedPreferences.OnSharedPreferenceChangeListener  {

        /**
         * Held weakly so the preferences registration does not keep the activity alive; changes
         * that arrive after the activity is collected are ignored.
         */
        public WeakReference<Activity> activityRef;

        public PinLockListener(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onSharedPreferenceChanged(
            SharedPreferences preferences, String key) {

            if(AppUtils.isReferenceAlive(activityRef) &&
                key.equals("pinLockEnable")) {

                applySecureFlag(activityRef.get());
            }
        }
    }

    /**
     * Weak keys let a destroyed activity's entry drop out. The map also keeps a strong reference
     * to each listener while its activity is reachable. Its key check stops a repeated applyTheme
     * from registering twice.
     */
    public static WeakHashMap<Activity, PinLockListener> activityListeners =
        new WeakHashMap<>(4);

    public static void applyTheme(Activity activity) {
        int color;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final TypedValue value = new TypedValue();
            final Resources.Theme theme = activity.getTheme();

            // Attributes are tried in order: recents color, toolbar color, then colorPrimary.
            if (theme.resolveAttribute(R.attr.libCommonRecentAppsPrimaryColor, value, true)) {
                color = value.data;
            }
            else if(activity.getTheme().resolveAttribute(
                R.attr.libCommonToolbarColor, value, true)) {

                color = value.data;
            }
            else if(activity.getTheme().resolveAttribute(
                R.attr.colorPrimary, value, true)) {

                color = value.data;
            }
            else {
                int uiMode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

                // With no color attribute, white is used when the masked night-mode bits equal 16,
                // and black otherwise.
                color = uiMode == 16 ? Color.WHITE : Color.BLACK;
            }

            // Alpha is dropped so the task color is fully opaque; for example, 0x80FF0000 becomes
            // 0xFFFF0000.
            int opaqueColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
            activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, opaqueColor));
        }

        applySecureFlag(activity);

        if(!activityListeners.containsKey(activity)) {
            PinLockListener pinLockListener = new PinLockListener(activity);
            AppContext.preferences.registerOnSharedPreferenceChangeListener(pinLockListener);

            activityListeners.put(activity, pinLockListener);
        }
    }

    public static void removeTheme(Activity activity) {
        PinLockListener pinLockListener = activityListeners.remove(activity);
        if(pinLockListener != null) {
            AppContext.preferences.unregisterOnSharedPreferenceChangeListener(pinLockListener);
        }
    }

    public static void applySecureFlag(Activity activity) {
        // FLAG_SECURE blocks screenshots and hides the window content from the recents preview.
        if(PinLockSettings.isPinLockEnabled()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
