package install;

import android.content.Context;
import android.content.pm.PackageManager;

import app.core.AppContext;

/**
 * When the app was first installed on this device.
 */
public class InstallInfo {

    /**
     * The first install time in milliseconds; if the package manager cannot tell, the current
     * time, so nothing counts as older than the install.
     */
    public static long getInstallTime() {
        final Context context = AppContext.context;
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return System.currentTimeMillis();
        }
    }
}
