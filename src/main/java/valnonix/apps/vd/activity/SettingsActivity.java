/*
 * Runs the app's settings screen: it hosts a preference fragment, swaps in a new fragment for each
 * nested preference screen, and reacts to stored preference changes. The activity registers itself
 * as a shared-preference listener in onCreate and unregisters in onDestroy. Between those calls
 * each changed key is sent to its own action, such as reapplying the theme, enabling or disabling
 * the PIN lock, trimming history, clearing tabs, toggling a .nomedia file, or sending an intent to
 * DownloadService. Activity results go first to callbacks stored by request code, and only then to
 * the two PIN-setup codes handled inline. SettingsFragment attaches listeners for whichever screen
 * it roots, and ImportProgressListener reports directory migration progress back to the activity
 * through a weak reference.
 */
package valnonix.apps.vd.activity;

import app.tutorial.DarkModeHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.runner.PreferenceChangeHandler;
import app.runner.PreferenceFilter;
import app.core.AppContext;
import consent.ConsentManager;
import app.db.DaoProvider;
import storage.DialogBuilder;
import storage.Dialogs;
import storage.StorageDialog;
import app.download4.DownloadStarter;
import app.download4.PinLockManager;
import request.DownloadRequest;
import app.download.store.HistoryStore;
import results.ResultActivityStarter;
import listeners.SettingsActionListener;
import app.settings2.SettingsClickListener;
import listeners.SettingsPreferenceListener;
import lock.AppLock;
import lockimpl.PinAppLock;
import app.extractor.ExtractorSession;
import media.MediaScanner;
import image.transcode.GifDrawableEncoder;
import app.storage.migration.DirectoryMigrator;
import permission.PermissionHelper;
import picker.DirectoryPicker;
import pinlock.PinLockPreferences;
import pinlock.RecoveryQuestionShowListener;
import app.preferences.PreferenceStore;
import app.security.PinLockSettings;
import settings.AppSettings;
import ui.settings.ActivityTheme;
import ui.settings.SettingsScreen;
import app.storage.AppUtils;
import webview.compat.CompatDelegate;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.downloadmanager.DownloadService;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the preference listener, the nested-screen navigator and the result router that the
 * fragments and their listeners call back into.
 */
public class SettingsActivity
    extends AppCompatActivity
    implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback,
        ResultActivityStarter
    {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Maps a request code to the callback waiting for its result. An entry is removed as soon as
     * it is delivered, so a code can be reused, but registering the same code twice replaces the
     * earlier callback, which then never runs.
     */
    public Map<Integer, ResultActivityStarter.Callback> pendingResults = new HashMap<>();
    @Override
    public void startActivityWithCallback(
        Intent intent,
        int requestCode,
        ResultActivityStarter.Callback callback
    ) {
        // The callback is stored under the same code that is passed to startActivityForResult,
        // because onActivityResult finds it by that code.
        pendingResults.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen screen) {
        // Opens a nested screen by building a fresh SettingsFragment whose root is the tapped
        // screen's key. PreferenceFragmentCompat reads that argument and passes it as rootKey to
        // onCreatePreferences.
        Fragment fragment = new SettingsFragment();
        String key = screen.getKey();
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", key);
        fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // Uses the key as both the fragment tag and the back-stack name, so Back pops to the
        // parent screen.
        tx.replace(R.id.settingsContentFrame, fragment, key);
        tx.addToBackStack(key);
        tx.commit();
        // Returning true tells the preference library that the screen switch was handled here.
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stored callbacks win over the fixed codes below. The entry is removed before onResult
        // runs, so a callback that starts a new request with the same code can register again
        // without that entry being wiped.
        if (pendingResults.containsKey(requestCode)) {
            ResultActivityStarter.Callback result = pendingResults.get(requestCode);
            pendingResults.remove(requestCode);
            result.onResult(resultCode, data);
        } else if (requestCode == 1001
            && resultCode == Activity.RESULT_OK) {
            DownloadStarter.startExternalDownload(this);
            PreferenceStore store = PinLockPreferences.store;
            // The stored flag makes the tip dialog appear only after the first successful enable,
            // even across restarts.
            if (!store.getBoolean("wasOnFirstEnableDialogShown", false)) {
                SharedPreferences.Editor editor = store.preferences.edit();
                editor.putBoolean("wasOnFirstEnableDialogShown", true);
                editor.apply();
                Dialogs.createMessageDialog(this, -1, R.string.tipDialogTitle,
                    R.string.pinLockOnFirstEnableDialogSummary,
                    R.string.okButton, new Dialogs.DialogButton()).show();
            }
        } else if (requestCode == 1002
            && resultCode == Activity.RESULT_OK) {
            // Code 1002 on RESULT_OK builds the recovery-question setup dialog from an inflated
            // layout.
            Context ctx = this;
            DialogBuilder builder = new DialogBuilder(this);
            View dialogView = LayoutInflater.from(ctx).inflate(
                R.layout.pin_lock_dialog_recovery_question_setup,
                null);
            TextInputLayout answerInputLayout = dialogView.findViewById(R.id.answerInputLayout);
            EditText answerInput = dialogView.findViewById(R.id.answer);
            // The spinner offers the questions from a string-array resource and uses its own
            // layout for the dropdown rows.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                ctx,
                R.array.pinLockRecoveryQuestions,
                android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(
                R.layout.pin_lock_dialog_recovery_question_dropdown_item);
            Spinner questionInput = dialogView.findViewById(R.id.questions);
            questionInput.setAdapter(adapter);
            builder.setTitle(R.string.pinLockRecoveryQuestionDialogTitle);
            builder.cancelable = true;
            builder.setView(dialogView);
            builder.setPositiveButton(
                R.string.pinLockRecoveryQuestionDialogPositiveButton,
                new Dialogs.DialogButton());
            builder.setNegativeButton(
                R.string.pinLockRecoveryQuestionDialogNegativeButton,
                new Dialogs.DialogButton());
            AlertDialog dialog = builder.create();
            // The input views go to the show listener, which is attached before show() so it is in
            // place when the dialog appears.
            dialog.setOnShowListener(new RecoveryQuestionShowListener(
                dialog,
                this,
                answerInput,
                answerInputLayout,
                questionInput));
            dialog.show();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the screen with the root SettingsFragment before the listener is registered.
        SettingsScreen.setupSettingsScreen(
            this,
            R.layout.settings_activity,
            new SettingsFragment());
        Objects.requireNonNull(MyApplication.getInstance());
        SharedPreferences preferences = AppContext.getSharedPreferences();
        // Registration here is paired with unregistration in onDestroy, so preference changes
        // reach this activity only while it exists.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTheme.removeTheme(this);
        Objects.requireNonNull(MyApplication.getInstance());
        SharedPreferences preferences = AppContext.getSharedPreferences();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home is handled by SettingsScreen first, and any other item falls through to the
        // default handling.
        return SettingsScreen.handleHomeItem(this, item) || super.onOptionsItemSelected(item);
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each branch matches one preference key, and keys that match no branch are ignored.
        if (key.equals("appTheme")) {
            // A theme change reapplies the theme and the force-dark setting, then stores TRUE
            // under a flag in the CompatDelegate map.
            DarkModeHelper.applyThemeFromSettings();
            DarkModeHelper.applyForceDarkFromSettings();
            Boolean v = Boolean.TRUE;
            ((ArrayMap) CompatDelegate.getInstance().delegate).put(
                "WEB_BROWSER_VC_PERFORM_WEB_CONTENT_DARKENING_DIALOG_CHECK",
                v);
        } else if (key.equals("pinLockEnable")) {
            // When the lock is turned on and already reports locked, an external download is
            // started. When the session is closed and the handler has no PIN, PIN entry is
            // launched with code 1001, and onActivityResult finishes that flow.
            if (PinLockSettings.isPinLockEnabled()) {
                PinLockManager.enablePinLock();
                if (PinLockManager.isPinLocked()) {
                    DownloadStarter.startExternalDownload(this);
                } else if (ExtractorSession.getInstance().isClosed() &&
                    !((PinAppLock) ExtractorSession.activeHandler).hasPin()
                ) {
                    Intent intent = PinEnterActivity.createIntent(this, 0);
                    startActivityForResult(intent, 1001);
                }
            } else {
                // When the lock is turned off, any active lock is disabled before the handler is
                // cleared and a download is started.
                Objects.requireNonNull(ExtractorSession.getInstance());
                AppLock appLock = ExtractorSession.activeHandler;
                if (appLock != null) {
                    ((PinAppLock) appLock).disable();
                }
                // The reference is cleared even when no lock was set, so a later isClosed check
                // sees no lock.
                ExtractorSession.activeHandler = null;
                DownloadStarter.startDownload(this);
            }
        } else if (key.equals("pinLockTimeout")) {
            if (ExtractorSession.getInstance().isClosed()) {
                AppLock appLock = ExtractorSession.activeHandler;
                // The timeout is stored in seconds as an int and is converted to milliseconds for
                // the lock's own preferences, so 30 becomes 30000.
                long timeoutMillis = PinLockSettings.store.getInt("pinLockTimeout",
                    PinLockSettings.pinLockTimeoutDefault) * 1000;
                ((PinAppLock) appLock).preferences.edit()
                    .putLong("TIMEOUT_MILLIS_PREFERENCE_KEY", timeoutMillis).apply();
            }
        } else if (key.equals("browserHistorySize")) {
            // History size changes apply at once: the new limit is set and the history is trimmed
            // to it. Lowering it from 100 to 50, for example, drops entries down to 50.
            HistoryStore bookmarksTable = DaoProvider.getBookmarkListDao();
            int newValue = AppSettings.getHistorySize();
            // Both steps run under the DAO's monitor, so code synchronized on the same object
            // never sees the new limit before the trim.
            synchronized (bookmarksTable) {
                bookmarksTable.history.limit = newValue;
                bookmarksTable.trimHistory();
            }
        } else if (key.equals("browserSaveTabs")) {
            // Saved tabs are cleared only when saving is turned off; turning it on does nothing
            // here.
            if (!AppSettings.isSaveTabs()) {
                DaoProvider.getTabDao().clearTabs();
            }
        } else if (key.equals("fileUpdateGallery")) {
            // Only runs below Android 11 (API 30); from that level on, this key changes nothing
            // here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                MediaScanner scanner = MyApplication.getInstance().getAppComponent();
                String directory = AppSettings.getDownloadDirectory();
                boolean updateGallery = AppSettings.isUpdateGallery();
                Objects.requireNonNull(scanner);
                // A .nomedia file hides the download directory from the gallery
                if (updateGallery) {
                    new File(directory, ".nomedia").delete();
                } else {
                    try {
                        new File(directory, ".nomedia").createNewFile();
                    } catch (IOException e) {
                        // The gallery keeps showing the directory if the file cannot be created
                    }
                }
            }
        } else if (key.equals("downloadBatteryThreshold")) {
            // Each download-related key sends its own action intent to DownloadService, so the
            // service can reload the changed settings.
            DownloadRequest request = new DownloadRequest();
            request.send(new Intent("DOWNLOAD_BATTERY_NEW_SETTINGS_IND", null,
                request.context, DownloadService.class));
        } else if (key.equals("downloadInterface")) {
            DownloadRequest request = new DownloadRequest();
            request.send(new Intent("DOWNLOAD_CONNECTIVITY_NEW_SETTINGS_IND", null,
                request.context, DownloadService.class));
        } else if (key.equals("downloadShowProgressNotification") ||
            key.equals("downloadShowFinishNotification") ||
            key.equals("downloadVibrateOnFinish")
        ) {
            // The three notification keys share one action, so the service reloads all
            // notification settings together.
            DownloadRequest request = new DownloadRequest();
            request.send(new Intent("DOWNLOAD_NOTIFICATIONS_NEW_SETTINGS_IND", null,
                request.context, DownloadService.class));
        }
    }
    /**
     * Adapts DirectoryPicker to a single Preference: it takes the context from the preference and
     * writes the chosen path into the preference's summary.
     */
    public static class PreferenceDelegate
        extends DirectoryPicker {
        public Preference preference;
        public PreferenceDelegate(
            Preference preference,
            PermissionHelper permissionDelegate
        ) {
            super(permissionDelegate);
            this.preference = preference;
        }
        @Override
        public Context getPreferenceContext() {
            return preference.getContext();
        }
        @Override
        public void setPreferenceSummary(String path) {
            preference.setSummary(path);
        }
    }
    public static class SettingsFragment
        extends PreferenceFragmentCompat {
        public static final int UNUSED_CODE = 0;
        public PermissionHelper permissionDelegate;
        /**
         * Picker whose pending action is replayed once storage permission is granted. While it is
         * null, a grant does nothing.
         */
        public SettingsActivity.PreferenceDelegate permissionCallback;
        /**
         * Starts migrating the old download directory, reporting to ImportProgressListener. The
         * cast means the fragment must be hosted by SettingsActivity, or it throws
         * ClassCastException.
         */
        public final void importOldDownloads() {
            DirectoryMigrator<SettingsActivity> importer = new DirectoryMigrator<>(
                (SettingsActivity) getActivity(),
                AppSettings.getDownloadDirectory(),
                new SettingsActivity.ImportProgressListener(getActivity()));
            importer.onFinished();
        }
        @Override
        public void onAttach(Context ctx) {
            super.onAttach(ctx);
            // Created on attach, so the helper exists before any permission result can arrive.
            permissionDelegate = new PermissionHelper(ctx, this);
        }
        @Override
        public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Objects.requireNonNull(permissionDelegate);
            // Request 501 counts as granted only when the first result equals 0, which is
            // PackageManager.PERMISSION_GRANTED.
            if (requestCode == 501) {
                Objects.requireNonNull(permissionDelegate);
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    DirectoryPicker callback = this.permissionCallback;
                    if (callback != null &&
                        callback.pendingAction != null
                    ) {
                        ((StorageDialog.PositiveClickListener.DismissAction)
                            callback.pendingAction
                        ).positiveClickListener.applySelection();
                        callback.pendingAction = null;
                    }
                }
            }
        }
        @Override
        public void onCreatePreferences(Bundle preferenceRoot, String rootKey) {
            // Inflates the settings XML from rootKey. A null or empty key means the top-level
            // screen, where most listeners are attached, while "pinLockSettings" attaches only the
            // PIN actions.
            setPreferencesFromResource(R.xml.settings, rootKey);
            if (rootKey == null || rootKey.isEmpty()) {
                Preference removeAds = findPreference("removeAds");
                if (removeAds != null) {
                    removeAds.setOnPreferenceClickListener(new SettingsActionListener(this, 0));
                }
                ListPreference appTheme =
                    (ListPreference) findPreference("appTheme");
                if (appTheme != null) {
                    // The summary shows the current theme entry from the moment the screen is
                    // built.
                    appTheme.setSummary(appTheme.getEntry());
                    appTheme.setOnPreferenceChangeListener(new SettingsPreferenceListener(this, 1));
                }
                Preference downloadDirectoryPref = findPreference("downloadDirectoryRoot");
                // These lookups have no null checks, so the settings XML must contain each of
                // these keys or this screen throws.
                downloadDirectoryPref.setSummary(AppSettings.getDownloadDirectory());
                downloadDirectoryPref.setOnPreferenceClickListener(new DownloadDirectoryClickListener(this));
                EditTextPreference startPagePreference =
                    (EditTextPreference)findPreference("browserStartPage");
                startPagePreference.setOnBindEditTextListener(PreferenceFilter.INSTANCE);
                Preference userAgentPref =
                    findPreference("browserSearchEngine");
                userAgentPref.setSummary(AppSettings.getSearchEngine());
                userAgentPref.setOnPreferenceChangeListener(PreferenceChangeHandler.INSTANCE);
                findPreference("browserAdBlockSettings")
                    .setOnPreferenceClickListener(new SettingsClickListener(this, 0));
                // The notification-settings preference gets a listener only on API 26 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    findPreference("downloadNotificationSettings26").setOnPreferenceClickListener(
                        new SettingsPreferenceListener(this, 0));
                }
                // The import preference gets a listener only on API 30 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    findPreference("importDownloadDirectory").setOnPreferenceClickListener(
                        new SettingsClickListener(this, 2));
                }
                findPreference("sendFeedBack").setOnPreferenceClickListener(new SettingsClickListener(this, 1));
                ConsentManager manager = new ConsentManager(getActivity());
                // When consent is not required, the personalized-ads preference is removed from
                // its group, which hides it.
                if (!manager.isConsentRequired()) {
                    Preference uconsentPref = findPreference("userConsentSettingsPersonalizeAds");
                    if (uconsentPref != null) {
                        // Detach the preference from its parent group
                        PreferenceGroup g = uconsentPref.getParent();
                        g.removePreference(uconsentPref);
                    }
                }
            } else if (rootKey.equals("pinLockSettings")) {
                // The PIN subscreen attaches listeners for changing the PIN and for setting the
                // recovery question.
                findPreference("pinLockChangePin")
                    .setOnPreferenceClickListener(new SettingsActionListener(this, 1));
                findPreference("pinLockRecoveryQuestion")
                    .setOnPreferenceClickListener(new SettingsActionListener(this, 2));
            } else if (rootKey.equals("downloadNotificationSettings")
            ) ;
        }
    }
    /**
     * Reports migration progress while holding the activity weakly, so a long migration does not
     * keep a destroyed activity alive. Each UI update first checks isActivityAlive.
     */
    public static class ImportProgressListener implements DirectoryMigrator.MigrationCallbacks {
        public WeakReference<Activity> activityRef;
        public ImportProgressListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onMigrationStarted() {
            // Shows the progress container only if the activity is still alive.
            if (isActivityAlive()) {
                Activity activity = activityRef.get();
                View progressContainer = activity.findViewById(R.id.progressContainer);
                progressContainer.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onProgress(String message) {
        }
        @Override
        public void onMigrationFinished() {
            // The progress is hidden and the flag is saved before the alive check, so the flag is
            // stored even when the activity is gone and no toast can be shown.
            hideProgress();
            SharedPreferences.Editor editor = AppSettings.store.preferences.edit();
            editor.putBoolean("cancelledImportOldDownloadDirectoryMsg", true);
            editor.apply();
            if (isActivityAlive()) {
                Activity activity = activityRef.get();
                GifDrawableEncoder.showShortToast(activity, R.string.migrationSuccessfulMsg);
            }
        }
        @Override
        public void onMigrationFailed(String errorMessage) {
            // A failure hides the progress and shows the error, but leaves the flag unset.
            hideProgress();
            if (isActivityAlive()) {
                Activity activity = activityRef.get();
                GifDrawableEncoder.showLongMessage(activity, errorMessage);
            }
        }
        public final void hideProgress() {
            // Hides the progress container. Both the finished and failed paths call this first.
            if (isActivityAlive()) {
                Activity activity = activityRef.get();
                View progressContainer = activity.findViewById(R.id.progressContainer);
                progressContainer.setVisibility(View.GONE);
            }
        }
        public final boolean isActivityAlive() {
            // Liveness is decided entirely by AppUtils.isReferenceAlive applied to the weak
            // reference.
            return AppUtils.isReferenceAlive(activityRef);
        }
        }
            }
