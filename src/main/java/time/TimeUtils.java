package time;

import install.InstallInfo;

/**
 * Times the app compares file dates with.
 */
public class TimeUtils {

    /**
     * The app's first install time: files last changed before it predate this install.
     */
    public static long referenceTime() {
        return InstallInfo.getInstallTime();
    }
}
