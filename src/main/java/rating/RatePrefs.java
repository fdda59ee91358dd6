package rating;

import android.content.SharedPreferences;

import app.core.AppContext;

/**
 * The rules and state of the rate-us prompt: due after minActions positive actions, then every
 * intervalDays days until the user rates or says never. The state lives in its own file.
 */
public class RatePrefs {
    public final int minActions;
    public final int intervalDays;
    public final SharedPreferences preferences;
    public final SharedPreferences prefs;

    public RatePrefs(int minActions, int intervalDays) {
        this.minActions = minActions;
        this.intervalDays = intervalDays;
        this.preferences = AppContext.context.getSharedPreferences("RateUs", 0);
        this.prefs = preferences;
    }

    /**
     * True until the prompt was shown once.
     */
    public boolean isFirstPrompt() {
        return !preferences.contains("LAST_SHOWN_TIME_KEY");
    }
}
