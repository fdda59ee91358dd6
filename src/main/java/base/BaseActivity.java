package base;

/**
 * The base activity of the app's secondary screens, under the name the feedback and external
 * download screens use (see WhitelistHolder).
 */
public abstract class BaseActivity extends WhitelistHolder {
}
