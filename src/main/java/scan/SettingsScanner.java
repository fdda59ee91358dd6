package scan;

import app.core.AppContext;
import app.tutorial.TutorialPrefs;

/**
 * Reads the preference files the main screen uses once, off the main thread, so their first
 * reads on the main thread find them loaded.
 */
public class SettingsScanner implements Runnable {
    public static final SettingsScanner INSTANCE = new SettingsScanner();

    @Override
    public void run() {
        AppContext.preferences.getAll();
        TutorialPrefs.getTutorialPrefs().getAll();
    }
}
