package updater;

import app.adblock.subscription.SubscriptionUpdater;

/**
 * SubscriptionUpdater's update task under the name CallbackAdapter uses.
 */
public class FilterListUpdater {

    public static class UpdateTask extends SubscriptionUpdater.UpdateSubscriptionsTask {
        public UpdateTask(Runnable onDone) {
            super(onDone);
        }
    }
}
