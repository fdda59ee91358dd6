package app.adblock;

import filters.FilterManager;
import app.adblock.subscription.SubscriptionFilter;
import app.adblock.whitelist.PageWhitelist;

/**
 * What a screen or web client needs for ad blocking: the setting, the shared filter manager, the
 * user's whitelist and the filter that matches requests and serves element-hiding selectors.
 */
public class AdBlockStats {
    public final AdBlockSettings settings = new AdBlockSettings();
    public final FilterManager filterManager = FilterManager.getInstance();
    public final PageWhitelist whitelist = new PageWhitelist();
    public final SubscriptionFilter filter = new SubscriptionFilter(settings, filterManager, whitelist);
}
