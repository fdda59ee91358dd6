package base;

import compat.ToolbarActivity;

/**
 * compat.ToolbarActivity under the name the ad block screens and SettingsActivity extend.
 */
public abstract class WhitelistHolder extends ToolbarActivity {
}
