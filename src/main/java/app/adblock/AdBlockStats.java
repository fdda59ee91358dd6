package app.adblock;

import app.adblock.manager.FilterManager;
import app.adblock.subscription.SubscriptionBlocker;

/**
 * What a screen or web client needs for ad blocking: the setting, the shared filter manager and
 * the blocker that matches requests and serves element-hiding selectors.
 */
public class AdBlockStats {
    public final AdBlockSettings setting = new AdBlockSettings();
    public final FilterManager filterManager = FilterManager.getInstance();
    public final SubscriptionBlocker filter = new SubscriptionBlocker(setting, filterManager);
}
