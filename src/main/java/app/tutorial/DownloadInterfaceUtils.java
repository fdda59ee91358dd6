/*
 * Decides from the stored "downloadInterface" setting and the device connectivity whether a
 * download can start. The interface code from DownloadInterfaceType.fromSetting selects between a
 * Wi-Fi rule (code 1) and an any-connection rule (code 2).
 */
package app.tutorial;

import android.content.Context;

import valnonix.apps.vd.application.MyApplication;
import ads.DownloadInterfaceType;
import settings.AppSettings;
import network.ConnectivityChecker;

public class DownloadInterfaceUtils {

    public static boolean isSecondInterfaceSelected() {
        // If reading or parsing the setting throws, the code stays 1, so the result is false.
        int downloadInterfaceCode = 1;
        try {
            downloadInterfaceCode = DownloadInterfaceType.fromSetting(AppSettings.store.getString("downloadInterface", ""));
        } catch (Exception e) {
            // keeps the first interface
        }
        return (downloadInterfaceCode == 2);
    }

    /**
     * True when ConnectivityChecker reports an active connection of any kind.
     */
    public static boolean isLegacyDownloadAvailable() {
        Context context = MyApplication.getInstance();
        ConnectivityChecker checker = new ConnectivityChecker(context);
        return checker.isConnected();
    }

    /**
     * Code 1 needs isWifiConnected and code 2 needs isConnected. Any other code, or an exception
     * anywhere in the block, gives false.
     */
    public static boolean isDownloadAvailable() {
        boolean available = false;
        try {
            int downloadInterfaceCode = 1;
            try {
                downloadInterfaceCode = DownloadInterfaceType.fromSetting(AppSettings.store.getString("downloadInterface", ""));
            } catch (Exception e) {
                // keeps the first interface
            }

            if (downloadInterfaceCode == 1) {
                Context context = MyApplication.getInstance();
                ConnectivityChecker checker = new ConnectivityChecker(context);
                if (checker.isWifiConnected()) {
                    available = true;
                }
            }

            if (downloadInterfaceCode == 2) {
                if (isLegacyDownloadAvailable()) {
                    available = true;
                }
            }
        } catch (Exception e) {
        }
        return available;
    }
}
