package app.runner;

import androidx.preference.Preference;

/**
 * Shows the current search engine as the preference's summary: MultiTaskRunnable's preference
 * action, posted under this name.
 */
public final class PreferenceUpdateRunnable implements Runnable {
    public final Preference preference;

    public PreferenceUpdateRunnable(Preference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        new MultiTaskRunnable(preference).run();
    }
}
