package compat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base activity of the app's secondary screens (settings, ad block settings, feedback,
 * external download), which SettingsScreen sets up with a toolbar. The code also names it
 * base.WhitelistHolder and base.BaseActivity, both subclasses of this one.
 */
public abstract class ToolbarActivity extends AppCompatActivity {
}
