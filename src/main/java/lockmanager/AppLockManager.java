package lockmanager;

import lock.AppLock;
import lockimpl.PinAppLock;

/**
 * Holds the one installed lock of the process. No lock is installed while the PIN lock setting is
 * off.
 */
public class AppLockManager {
    public static AppLock appLock;
    public static AppLockManager instance;

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    public boolean hasAppLock() {
        return appLock != null;
    }

    /**
     * True when a lock is installed and a PIN was set for it.
     */
    public boolean isAppLockEnabled() {
        return appLock != null && ((PinAppLock) appLock).hasPin();
    }
}
