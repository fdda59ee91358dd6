package valnonix.apps.vd.adblock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import adinit.SubscriptionsInit;
import adinit.WhitelistInit;
import app.db.DaoProvider;
import app.db.DatabaseHelper;
import app.preferences.PreferenceStore;

/**
 * All test classes share one Robolectric class loader, so the app's process-wide singletons of an
 * earlier test still hold that test's application. Clearing them makes the next use build them on
 * the current application, as in a new process.
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    public static void reset() {
        DatabaseHelper.instance = null;
        DatabaseHelper.writableDatabase = null;
        clearStatics(DaoProvider.class);
        filters.FilterManager.instance = null;
        filters.MinerFilterManager.instance = null;
        SubscriptionsInit.done = false;
        WhitelistInit.done = false;
        // No activity of an earlier test is alive in a new process (a theme change recreates
        // every activity AppCompat knows).
        try {
            final Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((java.util.Collection<?>) delegates.get(null)).clear();
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The settings holders keep the default preferences of the application they were first
        // used with; the screens of this test write the current application's.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        repoint(settings.AppSettings.store, prefs);
        repoint(app.adblock.AdBlockSettings.store, prefs);
        repoint(app.adblock.MinerBlockSettings.store, prefs);
        repoint(app.security.PinLockSettings.store, prefs);
    }

    public static void repoint(final PreferenceStore store, final SharedPreferences prefs) {
        try {
            final Field field = PreferenceStore.class.getField("preferences");
            field.setAccessible(true);
            field.set(store, prefs);
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void clearStatics(final Class<?> type) {
        for (final Field field : type.getDeclaredFields()) {
            final int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                try {
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (final IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
