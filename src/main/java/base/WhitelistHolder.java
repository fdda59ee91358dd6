package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base activity of the app's secondary screens (settings, ad block settings, feedback,
 * external download); SettingsScreen sets them up with a toolbar. It is the same class the code
 * also names compat.ToolbarActivity and base.BaseActivity.
 */
public abstract class WhitelistHolder extends AppCompatActivity {
}
