package prefs;

import settings.AppSettings;

/**
 * settings.AppSettings (the app's preference store) under the name AdBlockSettingsActivity uses.
 */
public class AppPreferences extends AppSettings {
}
