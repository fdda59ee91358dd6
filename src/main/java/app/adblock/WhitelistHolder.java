package app.adblock;

/**
 * What the add-host dialog reports to: the whitelist screen's callback (a CallbackAdapter around
 * its AddHostClickListener, which also implements app.adblock.WhitelistHolder).
 */
public interface WhitelistHolder {
}
