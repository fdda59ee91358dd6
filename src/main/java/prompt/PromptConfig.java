package prompt;

import android.content.SharedPreferences;

import app.core.AppContext;

/**
 * The rules and state of the "Go Pro" prompt: it is due after minActions positive actions and
 * installDays days after install, then again intervalDays days after it was last shown. The
 * state lives in its own preferences file.
 */
public class PromptConfig {
    public final int minActions;
    public final int installDays;
    public final int intervalDays;
    public final SharedPreferences prefs;

    public PromptConfig(int minActions, int installDays, int intervalDays) {
        this.minActions = minActions;
        this.installDays = installDays;
        this.intervalDays = intervalDays;
        this.prefs = AppContext.context.getSharedPreferences("GoProPrompt", 0);
    }
}
