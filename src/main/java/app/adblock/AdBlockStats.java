package app.adblock;

import app.adblock.manager.FilterManager;
import app.adblock.subscription.SubscriptionBlocker;
import app.adblock.subscription.SubscriptionFilter;
import app.adblock.whitelist.PageWhitelist;

/**
 * What a screen or web client needs for ad blocking: the setting, the shared filter manager, the
 * user's whitelist and the filter that matches requests and serves element-hiding selectors.
 * setting/settings and filter/subscriptionFilter are the same objects under the names the callers
 * use.
 */
public class AdBlockStats {
    public final AdBlockSettings setting = new AdBlockSettings();
    public final AdBlockSettings settings = setting;
    public final FilterManager filterManager = FilterManager.getInstance();
    public final PageWhitelist whitelist = new PageWhitelist();
    public final SubscriptionFilter subscriptionFilter = new SubscriptionFilter(setting, filterManager, whitelist);
    public final SubscriptionBlocker filter = subscriptionFilter;
}
