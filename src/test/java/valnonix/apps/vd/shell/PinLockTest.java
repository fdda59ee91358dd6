/*
 * Drives the settings screen and PinEnterActivity under Robolectric to follow the PIN lock from
 * enabling to disabling. Settings start PIN screens for a result. The helpers build each screen
 * from the recorded intent, tap digits on its keypad, and return its result to settings through
 * the shadow. The lock's holders are process-wide statics and preference stores, so setUp resets
 * them and points the stores at this run's application, and tearDown turns the lock off. Files
 * written into the download folder let the test watch them get a .plc_ prefix and lose it again.
 */
package valnonix.apps.vd.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import app.extractor.ExtractorSession;
import app.preferences.PreferenceStore;
import pinlock.PinLockHandler;
import pinlock.PinLockPreferences;
import runtime.Lifecycle;
import security.SystemSecurity;
import services.ServiceLocator;
import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.activity.PinEnterActivity;
import valnonix.apps.vd.activity.SettingsActivity;
import valnonix.apps.vd.adblock.FreshProcess;

/** S7: the PIN lock from the settings screen: enable, tip, recovery question, lock, unlock, recovery, disable. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    /**
     * Set by openSettings; the PIN helpers read settings to find the intent started for a result
     * and to return results to it.
     */
    private ActivityController<SettingsActivity> settingsController;
    private SettingsActivity settings;
    private PreferenceFragmentCompat fragment;
    /**
     * Every PIN screen built by open, kept so closePinScreens can destroy them all in one sweep.
     */
    private final java.util.List<ActivityController<PinEnterActivity>> pinScreens = new java.util.ArrayList<>();

    /** The lock's holders are per process; each test is a new process with a new application. */
    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        final Application app = RuntimeEnvironment.getApplication();
        // The listeners, the installed flag and the old callback registration are cleared before
        // install, so the new application gets one registration and no listeners left from an
        // earlier test.
        Lifecycle.registry.listeners.clear();
        Lifecycle.registry.installed = false;
        app.unregisterActivityLifecycleCallbacks(Lifecycle.registry);
        new Lifecycle().install(app);
        // Dropping these singletons makes the code create them anew against this application.
        PinLockHandler.instance = null;
        ExtractorSession.activeHandler = null;
        ServiceLocator.instance = null;
        set(SystemSecurity.store, "prefs", app.getSharedPreferences("PinLock", 0));
        set(PinLockPreferences.store, "preferences", app.getSharedPreferences("PinLockPreferences", 0));
    }

    /** The next test's process has no lock. */
    @After
    public void tearDown() {
        // Written with commit, which is synchronous, so the flag is saved before the next test
        // starts.
        app.security.PinLockSettings.store.preferences.edit().putBoolean("pinLockEnable", false).commit();
        Lifecycle.registry.listeners.clear();
        PinLockHandler.instance = null;
        ExtractorSession.activeHandler = null;
        ServiceLocator.instance = null;
    }

    /**
     * Replaces a public field of the store object by reflection; getField finds only public
     * fields, inherited ones included, and throws NoSuchFieldException otherwise.
     */
    private static void set(final Object target, final String name, final SharedPreferences prefs)
            throws ReflectiveOperationException {
        final Field field = target.getClass().getField(name);
        field.setAccessible(true);
        field.set(target, prefs);
    }

    private void openSettings() {
        // Setup runs create, start, post-create, resume and visible, so the preference fragment is
        // attached to the content frame by the time it is looked up.
        settingsController = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = settingsController.get();
        fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContentFrame);
    }

    private void click(final String key) {
        // Returns null when the key is not on the fragment's current screen, and the click then
        // throws, so callers must be on the screen that holds the key.
        final Preference pref = fragment.findPreference(key);
        pref.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the PIN screen the settings asked for and hands its result back. */
    private PinEnterActivity runPinScreen(final int requestCode, final int type, final String... pins) {
        // Takes the latest for-result start, then checks its request code and its type extra,
        // which reads -1 when absent. Enabling uses 1001 with type 0, and confirming before the
        // recovery question uses 1002 with type 4.
        final ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(type, started.intent.getIntExtra("type", -1));
        final PinEnterActivity pin = open(started.intent);
        // Each string is one full entry; setting a PIN takes two equal entries, such as "2580"
        // twice.
        for (final String code : pins) {
            type(pin, code);
        }
        // Passes back whatever result code the PIN screen set, with no data intent.
        shadowOf(settings).receiveResult(started.intent, shadowOf(pin).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        return pin;
    }

    private PinEnterActivity open(final Intent intent) {
        final ActivityController<PinEnterActivity> controller =
                Robolectric.buildActivity(PinEnterActivity.class, intent).setup();
        pinScreens.add(controller);
        return controller.get();
    }

    /** The finished PIN screens go away, as the system takes them down. */
    private void closePinScreens() {
        for (final ActivityController<PinEnterActivity> controller : pinScreens) {
            // Takes each screen through pause, stop and destroy, the calls the system makes when
            // it removes a finished activity.
            controller.pause().stop().destroy();
        }
        pinScreens.clear();
    }

    private static void type(final PinEnterActivity pin, final String code) {
        for (final char c : code.toCharArray()) {
            // Subtracting '0' turns a digit character into its keypad index, so '7' becomes 7;
            // only the characters 0 to 9 are valid here.
            pin.findViewById(PinEnterActivity.KEY_IDS[c - '0']).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private static String step(final Activity pin) {
        // The step label is where the screen shows its prompt or an error message.
        return ((TextView) pin.findViewById(R.id.pinLockStep)).getText().toString();
    }

    private static File write(final File dir, final String name) throws IOException {
        // Creates the folder when needed and writes three bytes so the file is not empty.
        dir.mkdirs();
        final File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /**
     * Renaming finishes after the triggering call returns, so this polls every 20 ms, idling the
     * main looper, for up to ten seconds. It then asserts, using the file name as the message.
     */
    private static void waitFor(final File file) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!file.exists() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(file.getName(), file.exists());
    }

    private static Intent nextLockScreen() {
        // Each call pops one intent started from the application, or null when none is left; the
        // lock screens are looked for here.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void enableLockUnlockAndTimeout() throws Exception {
        // Two media files, which enabling is expected to hide by adding a .plc_ prefix.
        final File dir = new File(AppSettings.getDownloadDirectory());
        write(dir, "clip.mp4");
        write(dir, "song.mp3");
        openSettings();

        click("pinLockEnable");
        final ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(0, started.intent.getIntExtra("type", -1));
        PinEnterActivity pin = open(started.intent);
        // the two entries differ: the screen says so and asks again
        type(pin, "1234");
        type(pin, "9999");
        assertEquals(pin.getString(R.string.pinLockMismatchErrorMsg), step(pin));
        assertFalse(pin.isFinishing());
        type(pin, "1234");
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        // The result is handed back directly here, because this run does not go through
        // runPinScreen.
        shadowOf(settings).receiveResult(started.intent, shadowOf(pin).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(SystemSecurity.getInstance().isPinSet());

        // the tip, once; the downloads are hidden from other apps
        final AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The first-enable tip is the latest dialog, and its text sits in the platform message
        // view.
        assertEquals(settings.getString(R.string.pinLockOnFirstEnableDialogSummary),
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        waitFor(new File(dir, ".plc_clip.mp4"));
        waitFor(new File(dir, ".plc_song.mp3"));
        assertFalse(new File(dir, "clip.mp4").exists());

        // the recovery question asks for the PIN first, then for a question and an answer
        fragment.onNavigateToScreen((PreferenceScreen) fragment.findPreference("pinLockSettings"));
        ShadowLooper.idleMainLooper();
        fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContentFrame);
        click("pinLockRecoveryQuestion");
        // Changing the recovery question first asks for the current PIN.
        runPinScreen(1002, 4, "1234");
        final AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) question.findViewById(R.id.questions)).setSelection(1);
        // With question 1 picked and no answer, the positive button leaves the dialog open and
        // shows an error on the answer field.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(((TextInputLayout) question.findViewById(R.id.answerInputLayout)).getError());
        assertTrue(question.isShowing());
        ((EditText) question.findViewById(R.id.answer)).setText("Rex");
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(question.isShowing());
        final PreferenceStore store = app.security.PinLockSettings.store;
        // The chosen index is stored as the string "1" and the answer exactly as typed.
        assertEquals("1", store.getString("pinLockSelectedRecoveryQuestion", null));
        assertEquals("Rex", store.getString("pinLockRecoveryQuestionAnswer", null));
        // Destroying settings and every PIN screen sends the app to the background, so the next
        // start should be locked.
        settingsController.pause().stop().destroy();
        closePinScreens();
        Thread.sleep(5);

        // the app comes back: locked, with a secure window
        while (nextLockScreen() != null) {
            // the screens started so far
        }
        // The empty loop above drains the intents started so far, so the next one popped belongs
        // to this start. Its window must carry FLAG_SECURE.
        ActivityController<MasterActivity> master = ShellStart.start(ShellStart.launch());
        assertTrue((master.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        Intent lock = nextLockScreen();
        assertEquals(PinEnterActivity.class.getName(), lock.getComponent().getClassName());
        // Unlocking uses type 4, the same type as the PIN check before changing the recovery
        // question.
        assertEquals(4, lock.getIntExtra("type", -1));
        pin = open(lock);
        // A wrong PIN shows the wrong-PIN message and leaves the screen open.
        type(pin, "4321");
        assertEquals(pin.getString(R.string.pinLockWrongPinErrorMsg), step(pin));
        assertFalse(pin.isFinishing());
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        closePinScreens();

        // within the timeout the app opens without the lock; after it, locked again
        fragmentTimeout("30");
        // With a 30-second timeout, stopping and restarting at once stays unlocked.
        master.pause().stop();
        master.restart().resume();
        assertNull(nextLockScreen());
        master.pause().stop();
        // Setting the last active time 31 s back puts it past the 30 s timeout, so the next resume
        // must start the lock screen.
        PinLockHandler.instance.preferences.edit().putLong("LAST_ACTIVE_MILLIS",
                System.currentTimeMillis() - 31000).apply();
        master.restart().resume();
        assertEquals(PinEnterActivity.class.getName(), nextLockScreen().getComponent().getClassName());
    }

    /**
     * Sets the timeout list value and checks that the handler stored it in milliseconds, so "30"
     * becomes 30000. It reads PinLockHandler.instance, so the handler must already exist.
     */
    private void fragmentTimeout(final String seconds) {
        openSettings();
        final androidx.preference.ListPreference timeout = fragment.findPreference("pinLockTimeout");
        timeout.setValue(seconds);
        ShadowLooper.idleMainLooper();
        assertEquals(Long.parseLong(seconds) * 1000,
                PinLockHandler.instance.preferences.getLong("TIMEOUT_MILLIS_PREFERENCE_KEY", -1));
        settingsController.pause().stop().destroy();
    }

    @Test
    public void recoveryThenDisable() throws Exception {
        final File dir = new File(AppSettings.getDownloadDirectory());
        write(dir, "film.mkv");
        openSettings();
        click("pinLockEnable");
        // Enables the lock in one call: 2580 entered twice under request 1001, type 0.
        runPinScreen(1001, 0, "2580", "2580");
        waitFor(new File(dir, ".plc_film.mkv"));
        // The question and answer are written straight into the store, skipping the dialog that
        // the other test covers.
        app.security.PinLockSettings.store.preferences.edit()
                .putString("pinLockSelectedRecoveryQuestion", "2")
                .putString("pinLockRecoveryQuestionAnswer", "Paris").apply();

        // forgot the PIN: the saved question, a wrong answer, then the right one
        final PinEnterActivity pin = Robolectric.buildActivity(PinEnterActivity.class,
                PinEnterActivity.createIntent(settings, 4)).setup().get();
        pin.findViewById(R.id.pinLockForgot).performClick();
        ShadowLooper.idleMainLooper();
        final AlertDialog recovery = (AlertDialog) ShadowDialog.getLatestDialog();
        // Forgot opens the recovery dialog showing the stored question, which is entry 2 of the
        // question array.
        assertEquals(pin.getResources().getStringArray(R.array.pinLockRecoveryQuestions)[2],
                ((TextView) recovery.findViewById(R.id.question)).getText().toString());
        ((EditText) recovery.findViewById(R.id.answer)).setText("paris");
        // The answer check is case-sensitive, so "paris" gets the bad-answer error.
        recovery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(pin.getString(R.string.pinLockPasswordRecoveryDialogBadAnswerErrorMsg),
                ((TextInputLayout) recovery.findViewById(R.id.answerInputLayout)).getError().toString());
        ((EditText) recovery.findViewById(R.id.answer)).setText("Paris");
        recovery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(recovery.isShowing());
        // The right answer closes the dialog and starts a PIN screen of type 0, the type used to
        // set a PIN.
        assertEquals(0, shadowOf(pin).getNextStartedActivity().getIntExtra("type", -1));

        // turning the lock off forgets the PIN and shows the files again
        click("pinLockEnable");
        // Clicking the switch while it is on turns the lock off: the PIN is cleared, the extractor
        // handler is dropped, and the hidden file gets its name back.
        assertFalse(SystemSecurity.getInstance().isPinSet());
        assertNull(ExtractorSession.activeHandler);
        waitFor(new File(dir, "film.mkv"));
        assertFalse(new File(dir, ".plc_film.mkv").exists());
        settingsController.pause().stop().destroy();
        final MasterActivity master = ShellStart.start(ShellStart.launch()).get();
        // After the lock is off, a new start has no FLAG_SECURE on its window.
        assertEquals(0, master.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
