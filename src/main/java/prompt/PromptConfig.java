package prompt;

import android.content.SharedPreferences;

import app.core.AppContext;

/**
 * The state of the "Go Pro" prompt, in its own preferences file. The rules it is built with
 * (positive actions, days after install, days between prompts) are not kept.
 */
public class PromptConfig {
    public final SharedPreferences prefs;

    public PromptConfig(int minActions, int installDays, int intervalDays) {
        this.prefs = AppContext.context.getSharedPreferences("GoProPrompt", 0);
    }
}
