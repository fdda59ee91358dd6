/*
 * Answers connectivity questions from the active network only. That network is fetched fresh from
 * the ConnectivityManager on every call, and nothing is cached between calls.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the state of the active network each time it is asked.
 */
public class ConnectivityChecker {
    public ConnectivityManager connectivityManager;

    public ConnectivityChecker(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo, meaning no active network, reads as not connected.
        return info != null && info.isConnected();
    }

    public boolean isWifiConnected() {
        return isConnectedOfType(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileConnected() {
        return isConnectedOfType(ConnectivityManager.TYPE_MOBILE);
    }

    public final boolean isConnectedOfType(int type) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only the active network is compared, so a connected Wi-Fi that is not the active network
        // gives false for TYPE_WIFI.
        return info != null && info.isConnected() && info.getType() == type;
    }
}
