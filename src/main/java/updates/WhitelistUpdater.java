package updates;

import subscription.MinerSubscriptionUpdater;

/**
 * The miner host list update under the name BrowserViewController uses.
 */
public class WhitelistUpdater {

    public static class UpdateWhitelistTask extends MinerSubscriptionUpdater.MinerUpdateSubscriptionsTask {
    }
}
