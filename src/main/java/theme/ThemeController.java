package theme;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Switches the app between light and dark: -1 follows the system, 1 is always light, 2 always
 * dark (AppCompatDelegate's night modes).
 */
public class ThemeController {

    public static void setNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
