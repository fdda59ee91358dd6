/*
 * Static access to the app's preferences. Each getter reads one key from the shared
 * PreferenceStore, falling back to a default loaded from app resources, and each setter writes
 * through PrefsEditor. Class initialisation requires the application instance to exist and reads
 * all resource defaults at once. Static initialisers run in textual order, so the final block runs
 * after the store and every default are set: if no download directory is stored yet, it saves the
 * computed one.
 */
package settings;

import android.os.Build;

import app.util.ResourceUtils;

import java.util.Objects;

import app.url.UrlUtils;

import app.settings.PrefsEditor;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

import ads.DownloadInterfaceType;

import app.settings.PrefsEditor;


import app.preferences.PreferenceStore;

import ads.util.AdsUtils;

import app.storage.StorageUtils;

import app.core.AppContext;

public class AppSettings {

    static {
        // requireNonNull throws NullPointerException before any field is initialised if the
        // application instance does not exist yet, so the class cannot be loaded too early.
        Objects.requireNonNull(MyApplication.getInstance());
    }

    public static final PreferenceStore store = new PreferenceStore(AppContext.getPreferences());


    /*
    General
     */

    public static final boolean webContentDarkeningDefault = ResourceUtils.getBoolean(R.bool.webContentDarkeningDefaultValue);

    /**
     * The stored value defaults to an empty string. Any exception from reading or parsing it
     * yields 1.
     */
    public static int getAppTheme() {
        String themeValue;
        try {
            themeValue = store.getString("appTheme", "");
            return DownloadInterfaceType.parseAppTheme(themeValue);
        } catch (Exception e) {
            return 1;
        }
    }

    public static boolean isWebContentDarkening() {
        return store.getBoolean("webContentDarkening", webContentDarkeningDefault);
    }



    /*
    Browser
     */

    public static final String startPageDefault = ResourceUtils.getString(R.string.browserStartPageDialogDefaultValue);

    public static final String historySizeDefault = ResourceUtils.getString(R.string.browserHistorySizeDefaultValue);
    public static final String userAgentDefault = ResourceUtils.getString(R.string.browserUserAgentDefaultValue);
    public static final String desktopUserAgentDefault = ResourceUtils.getString(R.string.browserUserAgentDesktopValue);
    public static final boolean showDownloadDialogDefault = ResourceUtils.getBoolean(R.bool.browserShowDownloadDialogDefaultValue);
    public static final boolean saveTabsDefault = ResourceUtils.getBoolean(R.bool.browserSaveTabsDefaultValue);
    public static final boolean clearDataOnExitDefault = ResourceUtils.getBoolean(R.bool.browserClearDataOnExitDefaultValue);

    public static int getHistorySize() {
        return store.getInt("browserHistorySize", historySizeDefault);
    }

    public static boolean isSaveTabs() {
        return store.getBoolean("browserSaveTabs", saveTabsDefault);
    }

    /**
     * The stored value is parsed into a code, with 1 if parsing throws. fromCode maps that code to
     * an index into the resource array. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getSearchEngine() {
        String[] availableSearchEngines = AppContext.context.getResources().getStringArray(R.array.browserSearchEngineValueNames);
        int index;
        try {
            index = DownloadInterfaceType.parseSearchEngine(store.getString("browserSearchEngine", ""));
        } catch (Exception e) {
            index = 1;
        }
        int arrayIndex = DownloadInterfaceType.fromCode(index);
        return availableSearchEngines[arrayIndex];
    }

    public static boolean isShowDownloadDialog() {
        return store.getBoolean("browserShowDownloadDialog", showDownloadDialogDefault);
    }

    public static String getStartPage() {
        // The stored value keeps its case through the blank check, the IDN check and the scheme
        // check.
        String startPage = store.getString("browserStartPage", startPageDefault);
        // A blank value is replaced by the bundled empty asset page and skips the IDN and scheme
        // steps.
        if (AdsUtils.isBlankUrl(startPage)) {
            return "file:///android_asset/empty.html";
        }

        // The IDN host is only decoded from Android P (API 28) on; on older versions the value
        // passes through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (UrlUtils.isIdnHost(startPage)) {
                startPage = UrlUtils.decodeIdnHost(startPage);
            }
        }

        // A value without a scheme is made absolute, so the method returns either the asset page
        // or an absolute URL.
        if (!UrlUtils.isAbsoluteUrl(startPage)) {
            startPage = UrlUtils.toAbsoluteUrl(startPage);
        }

        return startPage;
    }

    public static String getUserAgent() {
        return store.getString("browserUserAgent", userAgentDefault);
    }



    /*
    Files
    */

    public static final boolean useInternalPlayerDefault = ResourceUtils.getBoolean(R.bool.fileUseInternalPlayerDefaultValue);
    public static final boolean showCurrentFilePathDefault = ResourceUtils.getBoolean(R.bool.fileShowCurrentFilePathDefaultValue);
    public static final boolean showHiddenFilesDefault = ResourceUtils.getBoolean(R.bool.fileShowHiddenFilesDefaultValue);
    public static final boolean updateGalleryDefault = ResourceUtils.getBoolean(R.bool.fileUpdateGalleryDefaultValue);

    public static String getDownloadDirectory() {
        String directory = store.getString("downloadDirectoryRoot", null);
        // With nothing stored, the default download path comes from StorageUtils. After the final
        // static block runs, a value is normally stored.
        return directory == null ? StorageUtils.getDownloadDirPath() : directory;
    }

    public static boolean isShowCurrentFilePath() {
        return store.getBoolean("fileShowCurrentFilePath", showCurrentFilePathDefault);
    }

    public static boolean isUpdateGallery() {
        // From Android R (API 30) on, the stored choice is ignored and gallery updates are always
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return true;
        return store.getBoolean("fileUpdateGallery", updateGalleryDefault);
    }

    public static void setDownloadDirectory(String newDirectory) {
        PrefsEditor.putString(store.preferences, "downloadDirectoryRoot", newDirectory);
    }

    /*
    Downloads
     */

    public static final String maxActiveDownloads = ResourceUtils.getString(R.string.downloadMaxActiveDownloadsValue);
    public static final String maxConnections = ResourceUtils.getString(R.string.downloadMaxConnectionsDefaultValue);
    public static final String batteryThresholdDefault = ResourceUtils.getString(R.string.downloadBatteryThresholdDefaultValue);

    public static final boolean showProgressNotificationDefault = ResourceUtils.getBoolean(R.bool.downloadShowProgressNotificationDefaultValue);
    public static final boolean showFinishNotificationDefault = ResourceUtils.getBoolean(R.bool.downloadShowFinishNotificationDefaultValue);
    public static final boolean vibrateOnFinishDefault = ResourceUtils.getBoolean(R.bool.downloadVibrateOnFinishDefaultValue);
    public static final boolean showErrorNotificationDefault = ResourceUtils.getBoolean(R.bool.downloadShowErrorNotificationDefaultValue);
    public static final boolean vibrateOnErrorDefault = ResourceUtils.getBoolean(R.bool.downloadVibrateOnErrorDefaultValue);

    /**
     * The two counts as the download service reads them, parsed.
     */
    public static final int DEFAULT_MAX_ACTIVE_DOWNLOADS = Integer.parseInt(maxActiveDownloads);
    /**
     * Integer.parseInt runs during class initialisation, so a resource string that is not an
     * integer makes loading the whole class fail with NumberFormatException.
     */
    public static final int DEFAULT_MAX_CONNECTIONS = Integer.parseInt(maxConnections);



    /*
    Privacy
     */

    public static final boolean personalizeAdsDefault = ResourceUtils.getBoolean(R.bool.userConsentSettingsPersonalizeAdsDefaultValue);

    public static boolean isPersonalizeAds() {
        return store.getBoolean("userConsentSettingsPersonalizeAds", personalizeAdsDefault);
    }



    /*
    Changes
     */

    public static boolean isHistoryEnabled() {
        // A history size of 0 or less turns history off.
        return AppSettings.getHistorySize() > 0;
    }


    public static boolean isFirstLaunch() {
        // The value is true until something stores wasApplicationLaunched as true; nothing in this
        // class writes that key.
        return !store.getBoolean("wasApplicationLaunched", false);
    }

    public static void setWebContentDarkening(boolean isDarkening) {
        PrefsEditor.putBoolean(store.preferences, "webContentDarkening", isDarkening);
    }

    public static void setSearchEngine(int engine) {
        // The engine code is stored in its string form, the form that getSearchEngine parses back.
        String searchEngineValue = DownloadInterfaceType.toSearchEngineValue(engine);
        PrefsEditor.putString(store.preferences, "browserSearchEngine", searchEngineValue);
    }

    static {
        // This runs last among the static initialisers. It persists the fallback directory on
        // first use, so later reads return a stored path.
        if (!store.preferences.contains("downloadDirectoryRoot")) {
            setDownloadDirectory(getDownloadDirectory());
        }
    }
}
