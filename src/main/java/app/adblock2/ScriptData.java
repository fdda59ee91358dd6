package app.adblock2;

/**
 * The page script that NoopScriptInjector injects.
 */
public final class ScriptData {
    // The first commit keeps this script hidden; it is not reproduced here.
    public static final char[] chars = {};
}
