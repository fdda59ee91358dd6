package updater;

import subscription.MinerSubscriptionUpdater;

/**
 * The miner host list update under the name CallbackAdapter uses.
 */
public class WhiteListUpdater {

    public static class UpdateTask extends MinerSubscriptionUpdater.MinerUpdateSubscriptionsTask {
        public UpdateTask(Runnable onDone) {
            super(onDone);
        }
    }
}
