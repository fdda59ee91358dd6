/*
 * Sets up and queries the PIN lock that guards the external download screen. installPinLock
 * creates the shared PinLockHandler once, releases any earlier handler on the session, installs
 * the shared handler as the session's active handler and registers it for lifecycle callbacks.
 * enablePinLock checks the setting and the session, installs the handler and writes its
 * preferences. isPinLocked combines the session's closed state with whether a PIN is stored.
 */
package app.download4;

import app.extractor.ExtractorSession;

import app.security.PinLockSettings;

import valnonix.apps.vd.activity.ExternalDownloadActivity;
import valnonix.apps.vd.activity.PinEnterActivity;
import valnonix.apps.vd.application.MyApplication;

import pinlock.PinLockHandler;

import runtime.Lifecycle;

import task.Releasable;

public class PinLockManager {
    public static void installPinLock(ExtractorSession session) {
        Lifecycle lifecycle = MyApplication.getInstance().initializer;
        MyApplication app = MyApplication.getInstance();

        Releasable previous = ExtractorSession.activeHandler;
        // The earlier handler can be the same shared instance; it is released and then installed
        // again below.
        if (previous != null) {
            ((PinLockHandler) previous).release();
        }
        if (PinLockHandler.instance == null) {
            PinLockHandler.instance = new PinLockHandler(
                    app,
                    PinEnterActivity.class,
                    lifecycle
            );
        }
        PinLockHandler handler = PinLockHandler.instance;
        ExtractorSession.activeHandler = handler;

        // Register the handler once so it receives lifecycle callbacks
        Lifecycle.Registry registry = Lifecycle.registry;
        if (!registry.listeners.contains(handler)) {
            registry.listeners.add(handler);
        }
    }

    public static boolean isPinLocked() {
        ExtractorSession session = ExtractorSession.getInstance();
        // The active handler is only read when the session is closed, and it is cast and used
        // without a null check, so installPinLock must have run first.
        return session.isClosed() &&
                ((PinLockHandler) ExtractorSession.activeHandler).hasPin();
    }

    public static void enablePinLock() {
        if (!PinLockSettings.isPinLockEnabled()) {
            return;
        }

        ExtractorSession session = ExtractorSession.getInstance();
        if (session.isClosed()) {
            return;
        }

        installPinLock(session);
        PinLockHandler handler = (PinLockHandler) ExtractorSession.activeHandler;

        handler.preferences.edit()
                .putInt("LOGO_ID_PREFERENCE_KEY", -1)
                .apply();
        handler.preferences.edit()
                .putBoolean("SHOW_FORGOT_PREFERENCE_KEY", true)
                .apply();

        // The stored timeout is in seconds and is converted to milliseconds; for example 30
        // becomes 30000.
        long pinLockTimeoutMillis = PinLockSettings.store.getInt("pinLockTimeout", PinLockSettings.pinLockTimeoutDefault) * 1000;
        handler.preferences.edit()
                .putLong("TIMEOUT_MILLIS_PREFERENCE_KEY", pinLockTimeoutMillis)
                .apply();

        // ExternalDownloadActivity is the only activity put under the lock here.
        handler.lockedActivities.add(ExternalDownloadActivity.class.getName());
    }
}
