package adblock;

/**
 * Told about the whitelist host dialogs; CallbackAdapter is the one that reaches the screen's
 * add-host listener.
 */
public interface HostFilterListener extends app.adblock.WhitelistHolder {
}
