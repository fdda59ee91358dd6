package widgets;

import app.adblock.whitelist.WhitelistAdapter;

/**
 * The whitelist adapter under the name the whitelist screen uses.
 */
public class AdBlockSettingsPresenter extends WhitelistAdapter {
}
