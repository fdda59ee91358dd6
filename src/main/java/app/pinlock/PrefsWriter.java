package app.pinlock;

import app.settings.PrefsEditor;

/**
 * The preference writer under the name most of its callers use.
 */
public class PrefsWriter extends PrefsEditor {
}
