package network;

import android.content.Context;

/**
 * Keeps the network state seen at the last refresh, so DownloadService judges a lost download by
 * the state of its last connectivity change.
 */
public class NetworkMonitor {
    public ConnectivityChecker checker;
    public boolean wifiConnected;
    public boolean mobileConnected;

    public NetworkMonitor(Context context) {
        this.checker = new ConnectivityChecker(context);
        refresh();
    }

    public void refresh() {
        wifiConnected = checker.isWifiConnected();
        mobileConnected = checker.isMobileConnected();
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }
}
