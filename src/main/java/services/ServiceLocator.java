package services;

import app.core.AppContext;

import lockimpl.PrefsLockStore;

/**
 * Hands out the app-wide services the PIN screen uses: the PIN store (lockStore), created with
 * the locator.
 */
public class ServiceLocator {
    public static ServiceLocator instance;
    public static Object lockStore;

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            lockStore = new PrefsLockStore(AppContext.context);
            instance = new ServiceLocator();
        }
        return instance;
    }
}
