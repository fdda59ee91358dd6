package app.adblock2;

import android.app.Activity;

/**
 * Injects the script held in ScriptData until the page is marked as injected.
 */
public class NoopScriptInjector extends ScriptInjector {
    /**
     * Built once when the class loads; every instance returns this same string.
     */
    public static final String SCRIPT = String.copyValueOf(ScriptData.chars);
    public NoopScriptInjector(Activity activity_)
    {
        super(activity_);
    }
    @Override
    public String getScript() {
        return SCRIPT;

    }

    @Override
    public boolean needsInjection() {
        return !injected;
    }
}
