package app.download4;

import lockmanager.AppLockManager;

import app.security.PinLockSettings;

import valnonix.apps.vd.activity.ExternalDownloadActivity;
import valnonix.apps.vd.activity.PinEnterActivity;
import valnonix.apps.vd.application.MyApplication;

import lockimpl.PinAppLock;

import runtime.Lifecycle;

import lock.AppLock;

public class PinLockManager {
    public static void installPinLock(AppLockManager session) {
        Lifecycle lifecycle = MyApplication.getInstance().initializer;
        MyApplication app = MyApplication.getInstance();

        // Any handler from an earlier install is released before a new one is set. The cast
        // assumes appLock only ever holds a PinAppLock.
        AppLock previous = AppLockManager.appLock;
        if (previous != null) {
            ((PinAppLock) previous).release();
        }
        // One PinAppLock is created for the process and reused on every later install.
        if (PinAppLock.instance == null) {
            PinAppLock.instance = new PinAppLock(
                    app,
                    PinEnterActivity.class,
                    lifecycle
            );
        }
        PinAppLock handler = PinAppLock.instance;
        AppLockManager.appLock = handler;

        // Register the handler once so it receives lifecycle callbacks
        Lifecycle.Registry registry = Lifecycle.registry;
        // The contains check keeps repeated installs from registering the same handler twice.
        if (!registry.listeners.contains(handler)) {
            registry.listeners.add(handler);
        }
    }

    public static boolean isPinLocked() {
        AppLockManager session = AppLockManager.getInstance();
        // Short-circuits, so the handler is only consulted when a lock is installed;
        // appLock must be set by then.
        return session.hasAppLock() &&
                ((PinAppLock) AppLockManager.appLock).isLocked();
    }

    public static void enablePinLock() {
        // Returns without installing anything when the setting is off or a lock is installed.
        if (!PinLockSettings.isPinLockEnabled()) {
            return;
        }

        AppLockManager session = AppLockManager.getInstance();
        if (session.hasAppLock()) {
            return;
        }

        installPinLock(session);
        PinAppLock handler = (PinAppLock) AppLockManager.appLock;

        handler.preferences.edit()
                .putInt("LOGO_ID_PREFERENCE_KEY", -1)
                .apply();
        handler.preferences.edit()
                .putBoolean("SHOW_FORGOT_PREFERENCE_KEY", true)
                .apply();

        // The setting is stored in seconds, so 30 becomes 30000 ms.
        long pinLockTimeoutMillis = PinLockSettings.store.getInt("pinLockTimeout", PinLockSettings.pinLockTimeoutDefault) * 1000;
        handler.preferences.edit()
                .putLong("TIMEOUT_MILLIS_PREFERENCE_KEY", pinLockTimeoutMillis)
                .apply();

        handler.lockedActivities.add(ExternalDownloadActivity.class.getName());
    }
}
