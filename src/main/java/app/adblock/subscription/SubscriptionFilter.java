package app.adblock.subscription;

import app.adblock.AdBlockSettings;
import filters.FilterManager;
import app.adblock.whitelist.PageWhitelist;

/**
 * The blocker together with the element-hiding selectors that ContentScriptBridge hands to the
 * page script.
 */
public class SubscriptionFilter extends SubscriptionBlocker {
    public final AdBlockSettings state;
    public final SelectorIndex selectorIndex;

    public SubscriptionFilter(AdBlockSettings status, FilterManager filterManager, PageWhitelist whitelist) {
        super(status, filterManager, whitelist);
        this.state = status;
        this.selectorIndex = new SelectorIndex(filterManager);
    }
}
