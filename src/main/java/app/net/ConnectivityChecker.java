package app.net;

import android.content.Context;

/**
 * network.ConnectivityChecker under the name SubscriptionUpdater uses.
 */
public class ConnectivityChecker extends network.ConnectivityChecker {
    public ConnectivityChecker(Context context) {
        super(context);
    }
}
