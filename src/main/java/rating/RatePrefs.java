package rating;

import android.content.SharedPreferences;

import app.core.AppContext;

/**
 * The state of the rate-us prompt, in its own file. The rules it is built with (positive actions,
 * days between prompts) are not kept.
 */
public class RatePrefs {
    public final SharedPreferences preferences;
    public final SharedPreferences prefs;

    public RatePrefs(int minActions, int intervalDays) {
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
