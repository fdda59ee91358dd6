/*
 * Keeps the app's night mode and the WebView force-dark setting in line with the stored app theme.
 * initDarkMode seeds the theme preference on first launch, records the current night flag and
 * applies the theme through AppCompatDelegate. updateDarkMode compares the night flag with the one
 * from the previous call, and recomputes web content darkening when the flag changed and the
 * stored theme value is 1. applyForceDark then reads that stored darkening flag and pushes it into
 * a given WebView's settings.
 */
package app.tutorial;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.ArrayMap;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

import app.settings.PrefsEditor;
import app.util.AppUtils;
import ads.DownloadInterfaceType;
import androidx.appcompat.app.AppCompatDelegate;
import settings.AppSettings;
import app.core.AppContext;
import websettings.WebSettingsBridge;
import webview.compat.CompatDelegate;
import webview.compat.WebViewCapability;

public class DarkModeHelper {

    /**
     * These hold the night bits (uiMode masked with UI_MODE_NIGHT_MASK) from the previous and
     * latest updateDarkMode call. initDarkMode seeds both with the same value, so the first update
     * acts only on a real change.
     */
    public static int previousUiMode;
    public static int currentUiMode;

    public static void updateDarkMode() {
        previousUiMode = currentUiMode;
        currentUiMode = getUiModeNight();

        // Change only if UI mode changed
        if (AppSettings.getAppTheme() == 1 && previousUiMode != currentUiMode) {
            applyForceDarkFromSettings();
            CompatDelegate delegate = CompatDelegate.getInstance();
            ((ArrayMap) delegate.values).put("WEB_BROWSER_VC_PERFORM_WEB_CONTENT_DARKENING_DIALOG_CHECK", Boolean.TRUE);
        }
    }

    public static void initDarkMode() {
        previousUiMode = getUiModeNight();
        currentUiMode = previousUiMode;

        // On first launch, stores SYSTEM_DEFAULT on Android Q and later and DARK on older
        // versions, and turns web content darkening off before the theme is applied below.
        if (AppSettings.isFirstLaunch()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                PrefsEditor.putString(AppSettings.store.preferences, "appTheme", "SYSTEM_DEFAULT");
            }
            else {
                PrefsEditor.putString(AppSettings.store.preferences, "appTheme", "DARK");
            }
            AppSettings.setWebContentDarkening(false);
        }

        applyThemeFromSettings();
    }

    public static int getUiModeNight() {
        Context context = AppContext.context;
        // Returns only the night bits, such as UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO, so other
        // uiMode bits do not affect the comparisons in updateDarkMode.
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public static boolean isForceDarkEnabled() {
        return AppUtils.isFeatureEnabled("FORCE_DARK");
    }

    public static void applyThemeFromSettings() {
        int appTheme = AppSettings.getAppTheme();
        // The stored value is mapped through DownloadInterfaceType.fromCode. Code 0 follows the
        // system (-1, MODE_NIGHT_FOLLOW_SYSTEM), 1 forces light (MODE_NIGHT_NO) and 2 forces dark
        // (MODE_NIGHT_YES). Any other code leaves the current mode unchanged.
        int theme = DownloadInterfaceType.fromCode(appTheme);
        switch (theme) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(-1);
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(1);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(2);
                break;
            default: break;
        }
    }

    public static void applyForceDark(WebView webView) {
        boolean isForceDarkEnabled = AppSettings.isWebContentDarkening();

        // Force dark is set to 2 (on) or 0 (off) from the stored darkening flag, but only when the
        // FORCE_DARK feature check passes. If the WebView capability then reports no support, an
        // UnsupportedOperationException is thrown instead.
        if (AppUtils.isFeatureEnabled("FORCE_DARK")) {
            WebSettings settings = webView.getSettings();

            int forceDarkMode;
            if (isForceDarkEnabled) {
                forceDarkMode = 2;
            }
            else {
                forceDarkMode = 0;
            }

            if (!WebViewCapability.FORCE_DARK.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            ((WebSettingsBoundaryInterface) WebSettingsBridge.getAdapter(settings).boundaryInterface).setForceDark(forceDarkMode);
        }
        // The dark strategy is set only while darkening is on, so turning darkening off leaves any
        // strategy set earlier on this WebView untouched.
        if (isForceDarkEnabled && AppUtils.isFeatureEnabled("FORCE_DARK_STRATEGY")) {
            WebSettings settings = webView.getSettings();

            int forceDarkBehavior = 2;

            if (!WebViewCapability.FORCE_DARK_STRATEGY.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            ((WebSettingsBoundaryInterface) WebSettingsBridge.getAdapter(settings).boundaryInterface).setForceDarkBehavior(forceDarkBehavior);
        }
    }

    public static void applyForceDarkFromSettings() {
        // When the FORCE_DARK feature is unavailable this does nothing, and the stored darkening
        // flag keeps its last value.
        if (!isForceDarkEnabled()) {
            return;
        }

        boolean shouldEnableForceDark = false;
        int appTheme = AppSettings.getAppTheme();
        int theme = DownloadInterfaceType.fromCode(appTheme);
        // Uses the same theme codes as applyThemeFromSettings: 0 darkens web content only while
        // the system is in night mode, 1 never does and 2 always does. An unknown code returns
        // without writing the setting.
        switch (theme) {
            case 0:
                shouldEnableForceDark = getUiModeNight() == Configuration.UI_MODE_NIGHT_YES;
                break;
            case 1:
                shouldEnableForceDark = false;
                break;
            case 2:
                shouldEnableForceDark = true;
                break;
            default: return;
        }
        AppSettings.setWebContentDarkening(shouldEnableForceDark);
    }
}
