/*
 * Drives the settings screen the way a user does and checks what each preference changes:
 * summaries, stored settings, database rows, started activities and service intents. Each test
 * opens a new SettingsActivity through open(), which also sets the fragment field. The helpers
 * then act on preferences by key in that fragment, so the field must be re-read whenever a nested
 * screen replaces the fragment in the content frame. After each action, work posted to the main
 * looper is run with ShadowLooper, and database changes are polled for because they are not
 * assumed finished when the action returns.
 */
package valnonix.apps.vd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.db.DatabaseHelper;
import app.search2.SearchEngineFactory;
import settings.AppSettings;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsActivity;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.FeedBackActivity;
import valnonix.apps.vd.activity.PinEnterActivity;
import valnonix.apps.vd.activity.SettingsActivity;
import valnonix.apps.vd.adblock.FreshProcess;
import valnonix.apps.vd.downloadmanager.DownloadService;

/**
 * T1: the settings screen, each preference changed as the user changes it, and its effect.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * The screen under test; each open() call replaces it.
     */
    private SettingsActivity activity;
    /**
     * The preference fragment currently in the settings content frame; tests re-read it after
     * navigating so that later lookups and clicks act on the fragment actually shown.
     */
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() {
        // Resets process-wide state so that state left by an earlier test in the same JVM does not
        // carry over.
        FreshProcess.reset();
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so the preference
        // fragment is attached before the lookup below.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContentFrame);
    }

    /** A choice in a list preference's dialog. */
    private void choose(final String key, final String value) {
        // Follows the list dialog's confirm path: the change listener runs first and may refuse,
        // and only an accepted value is stored; calling setValue alone would skip the listener and
        // its side effects.
        final ListPreference pref = fragment.findPreference(key);
        if (pref.callChangeListener(value)) {
            pref.setValue(value);
        }
        // Runs whatever the listener posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private void click(final String key) {
        final Preference pref = fragment.findPreference(key);
        // Fails with the key as its message when the preference is not in the shown fragment,
        // instead of throwing a NullPointerException on the click.
        assertNotNull(key, pref);
        pref.performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent nextActivity() {
        // Takes the oldest recorded started-activity intent, so each call consumes one; it returns
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next service intent with the action (the start's own ones skipped). */
    private Intent nextService(final String action) {
        Intent intent;
        // Started-service intents are consumed in order, and non-matching ones are dropped for
        // good, so a later search only sees intents started after this match.
        do {
            intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !action.equals(intent.getAction()));
        // A null intent means the queue ran out without the action, and the assertion names the
        // action.
        assertNotNull(action, intent);
        return intent;
    }

    @Test
    public void generalAndBrowserPreferences() throws Exception {
        final SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Sixty history rows with orderNumber 0 to 59 let the size choice below prove trimming:
        // keeping 50 must delete orderNumber 0 to 9.
        for (int i = 0; i < 60; i++) {
            final ContentValues row = new ContentValues();
            row.put("name", "Page " + i);
            row.put("url", "https://example.org/" + i);
            row.put("orderNumber", i);
            db.insert("history", null, row);
        }
        // One saved tab row, inserted by position, so that turning tab saving off has something to
        // delete.
        db.execSQL("INSERT INTO tabs VALUES (1, 'Tab', 'https://example.net/', 1, 0)");
        // The rows are written before open(), so the screen starts with a filled database.
        open();

        choose("browserSearchEngine", "DUCKDUCKGO");
        assertEquals("DuckDuckGo", String.valueOf(fragment.findPreference("browserSearchEngine").getSummary()));
        // The factory builds the engine from the stored choice, so this checks that the setting
        // changed, not only the summary.
        assertTrue(SearchEngineFactory.createSearchEngine().buildSearchUrl("cats").startsWith("https://duckduckgo.com/?q=cats"));

        choose("browserUserAgent", activity.getString(R.string.browserUserAgentDesktopValue));
        assertEquals(activity.getString(R.string.browserUserAgentDesktopValue), AppSettings.getUserAgent());

        // The history is trimmed to the new size at once, oldest first.
        choose("browserHistorySize", "50");
        waitForCount(db, "history", 50);
        // count appends its argument after FROM, so a WHERE clause can be added; orderNumber below
        // 10 selects the ten oldest of the sixty rows.
        assertEquals(0, count(db, "history WHERE orderNumber < 10"));

        // Turning tab saving off drops the saved tabs.
        click("browserSaveTabs");
        waitForCount(db, "tabs", 0);

        // The start page dialog takes a URL; OK stores it as the start page, letter case kept.
        click("browserStartPage");
        // The edit dialog is found by the tag the preference fragment gives its dialogs.
        final androidx.fragment.app.DialogFragment editor = (androidx.fragment.app.DialogFragment)
                fragment.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        final EditText field = editor.getDialog().findViewById(android.R.id.edit);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, field.getInputType());
        field.setText("https://start.example/Home");
        ((androidx.appcompat.app.AlertDialog) editor.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the OK click posted before the stored start page is read.
        ShadowLooper.idleMainLooper();
        assertEquals("https://start.example/Home", AppSettings.getStartPage());

        click("browserAdBlockSettings");
        // Each click starts one activity and nextActivity consumes it, so each of the three checks
        // sees its own intent.
        assertEquals(AdBlockSettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
        click("sendFeedBack");
        assertEquals(FeedBackActivity.class.getName(), nextActivity().getComponent().getClassName());
        click("removeAds");
        assertEquals(Uri.parse("market://details?id=valnonix.apps.vd.pro"), nextActivity().getData());

        // Last: the theme recreates the screen.
        choose("appTheme", "DARK");
        // This step is kept last because the choice recreates the activity; the summary and the
        // process-wide night mode are read right after it.
        assertEquals(activity.getString(R.string.appThemeDark), fragment.findPreference("appTheme").getSummary());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void downloadAndPrivacyPreferences() {
        open();
        choose("downloadBatteryThreshold", "30");
        // Consumes the battery intent and every intent before it, so the connectivity search below
        // starts after this point.
        nextService("DOWNLOAD_BATTERY_NEW_SETTINGS_IND");
        // unset, the screen shows what the service reads: Wi-Fi only
        assertEquals("WIFI", ((ListPreference) fragment.findPreference("downloadInterface")).getValue());
        choose("downloadInterface", "ANY");
        final Intent connectivity = nextService("DOWNLOAD_CONNECTIVITY_NEW_SETTINGS_IND");
        // The intent names the download service explicitly.
        assertEquals(DownloadService.class.getName(), connectivity.getComponent().getClassName());

        click("downloadNotificationSettings26");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextActivity().getAction());
        // The nested notification screen: each switch tells the service.
        fragment.onNavigateToScreen((PreferenceScreen) fragment.findPreference("downloadNotificationSettings"));
        // Runs the fragment transaction that shows the nested screen.
        ShadowLooper.idleMainLooper();
        // The nested screen is a new fragment in the same frame, so the field is re-pointed before
        // its switch is clicked.
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContentFrame);
        click("downloadShowFinishNotification");
        nextService("DOWNLOAD_NOTIFICATIONS_NEW_SETTINGS_IND");
        // Returns to the top screen; the field is re-read again because the nested fragment is
        // gone.
        activity.getSupportFragmentManager().popBackStackImmediate();
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContentFrame);

        // Turning the PIN lock on asks for a PIN first.
        click("pinLockEnable");
        // The request is read with its code so that the test checks a start for result.
        final org.robolectric.shadows.ShadowActivity.IntentForResult pin = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, pin.requestCode);
        assertEquals(PinEnterActivity.class.getName(), pin.intent.getComponent().getClassName());
        // Its nested screen: change the PIN.
        fragment.onNavigateToScreen((PreferenceScreen) fragment.findPreference("pinLockSettings"));
        ShadowLooper.idleMainLooper();
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContentFrame);
        // The change-PIN row also leads to the PIN screen.
        click("pinLockChangePin");
        final Intent change = nextActivity();
        assertEquals(PinEnterActivity.class.getName(), change.getComponent().getClassName());
    }

    /** Below API 30 the gallery switch adds or removes .nomedia in the download directory. */
    @Test
    public void galleryPreferenceBelowApi30() {
        final int sdk = Build.VERSION.SDK_INT;
        // Forces the pre-API 30 branch; the static is restored in finally so that later tests in
        // the same JVM see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            open();
            final File noMedia = new File(AppSettings.getDownloadDirectory(), ".nomedia");
            // MasterActivity makes the download directory at every start
            noMedia.getParentFile().mkdirs();
            // The first click turns gallery updates off, which writes .nomedia; the second turns
            // them back on and deletes it.
            click("fileUpdateGallery");
            assertFalse(AppSettings.isUpdateGallery());
            assertTrue(noMedia.isFile());
            click("fileUpdateGallery");
            assertFalse(noMedia.exists());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Runs SELECT COUNT(*) with the caller's FROM text and returns the single value;
     * try-with-resources closes the cursor.
     */
    private static int count(final SQLiteDatabase db, final String from) {
        try (android.database.Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + from, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void waitForCount(final SQLiteDatabase db, final String table, final int expected)
            throws InterruptedException {
        // Polls for up to five seconds, idling the main looper and sleeping 20 ms per round; the
        // final assertion reports the last count if time runs out.
        final long end = System.currentTimeMillis() + 5000;
        while (count(db, table) != expected && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(expected, count(db, table));
    }
}
