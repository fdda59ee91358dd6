/*
 * Opens external content for a request: openUrl turns an IntentRequest into a view intent, or
 * reuses the one it carries, and hands it to launchIntent. launchIntent starts it through one of
 * two adsUtil calls and reports the outcome to the optional listener and callback. With
 * useSystemResolver set, the outcome is a u_2 status passed to callback.onStatus; otherwise it is
 * a boolean passed to callback.onOpened. getCacheEntries separately returns a copy of the ad-block
 * whitelist hosts.
 */
package launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.core.AppConfig;
import app.core.ConfigManager;
import app.db.DaoProvider;
import app.download.store.AdblockWhitelistDao;
import app.util.RuntimeUtils;

import com.google.android.gms.internal.ads.u_2;

import ads.util.AdsUtils;
import locator.ServiceLocator;
import requests.IntentRequest;
import requests.OpenCallback;
import requests.OpenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IntentLauncher {

    public IntentLauncher(int i) {}

    /**
     * Launches an intent. Returns true if the intent was able to be launched.
     *
     * @param context           Context to use.
     * @param intent            Intent to open.
     * @param listener          Listener. Can be null.
     * @param callback          Callback. Can be null.
     * @param useSystemResolver If true, the intent's data is opened through the ads utility and
     *                          the resulting status is reported to the callback.
     */
    public static boolean launchIntent(Context context, Intent intent, OpenListener listener, OpenCallback callback,
            boolean useSystemResolver) {
        if (useSystemResolver) {
            // Only the intent's data Uri is passed to adsUtil.c, so the action, package, component
            // and flags that openUrl set on the intent are not handed to that call.
            Uri data = intent.getData();
            // Starts as UNKNOWN so the finally block has a status to report even if adsUtil.c
            // throws.
            u_2 result = u_2.UNKNOWN;

                try {
                    // Ads launch
                    result = ServiceLocator.INSTANCE.adsUtil.c(context, data);
                    if (listener != null) {
                        listener.onOpening();
                    }
                } catch (ActivityNotFoundException e) {
                    e.getMessage();
                    AdsUtils.isLoggable(Log.WARN);
                    result = u_2.ACTIVITY_NOT_FOUND;
                }
                finally {

                // This runs in finally, so the callback gets a status on every path, including
                // ACTIVITY_NOT_FOUND from the catch. Only CCT_READY_TO_OPEN counts as launched, so
                // ACTIVITY_NOT_FOUND or UNKNOWN returns false.
                if (callback != null) {
                    callback.onStatus(result);
                }
                // Any other failure is swallowed and reported with the last known status.
                return result.equals(u_2.CCT_READY_TO_OPEN);
            }
        } else {
            try {
                String intentString = String.valueOf(intent.toURI());
                if (intentString.length() != 0) {
                    "Launching an intent: ".concat(intentString);
                }
                AdsUtils.isDebugEnabled();

                // Success is assumed once adsUtil.e returns; the listener and then the callback
                // are notified before returning true.
                ServiceLocator.INSTANCE.adsUtil.e(context, intent);
                if (listener != null) {
                    listener.onOpening();
                }
                if (callback != null) {
                    callback.onOpened(true);
                }
                return true;
            } catch (ActivityNotFoundException e) {
                e.getMessage();
                AdsUtils.isLoggable(Log.WARN);
                // A missing activity reports onOpened(false), and onOpening is not reached.
                if (callback != null) {
                    callback.onOpened(false);
                }
                return false;
            }
        }
    }


    public static boolean openUrl(Context context, IntentRequest request, OpenListener listener, OpenCallback callback) {
        if (request == null) {
            AdsUtils.isLoggable(Log.WARN);
            return false;
        }

        AppConfig.ensureReady(context);
        Intent intent;
        // A ready-made intent is launched as is, and the url, mimeType, package, component and
        // flags from the request are ignored.
        if (request.intent != null) {
            intent = request.intent;
            return launchIntent(context, intent, listener, callback, request.useSystemResolver);
        } else {
            intent = new Intent();
        }

        // A null or empty url fails without touching the listener or callback.
        if (TextUtils.isEmpty(request.url)) {
            AdsUtils.isLoggable(Log.WARN);
            return false;
        }
        if (!TextUtils.isEmpty(request.mimeType)) {
            intent.setDataAndType(Uri.parse(request.url), request.mimeType);
        } else {
            intent.setData(Uri.parse(request.url));
        }
        intent.setAction(Intent.ACTION_VIEW);

        if (!TextUtils.isEmpty(request.packageName)) {
            intent.setPackage(request.packageName);
        }
        if (!TextUtils.isEmpty(request.component)) {
            // Splits once at the first slash into package and class: "com.example/.Main" gives
            // "com.example" and ".Main", and "a/b/c" gives "a" and "b/c". With no slash the
            // request fails.
            String[] split = request.component.split("/", 2);
            if (split.length < 2) {
                String componentText = String.valueOf(request.component);
                if (componentText.length() != 0) {
                    "Could not parse component name from open GMSG: ".concat(componentText);
                }
                AdsUtils.isLoggable(Log.WARN);
                return false;
            }
            intent.setClassName(split[0], split[1]);
        }
        String flagString = request.flagsText;
        if (!TextUtils.isEmpty(flagString)) {
            int flags = 0;
            // Flags are parsed as a decimal int. An unparsable value leaves flags at 0, and
            // addFlags(0) changes nothing, so the launch continues.
            try {
                flags = Integer.parseInt(flagString);
            } catch (NumberFormatException e) {
                AdsUtils.isLoggable(Log.WARN);
            }
            intent.addFlags(flags);
        }
        // The two settings are exclusive: with the opt-out flag on, the intent gets
        // FLAG_ACTIVITY_NEW_TASK and the custom tabs opt-out extra, and adsUtil.q is skipped.
        if (ConfigManager.INSTANCE.settings.get(AppConfig.optOutFlag)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("android.support.customtabs.extra.user_opt_out", true);
        } else if (ConfigManager.INSTANCE.settings.get(AppConfig.openWithFlag)) {
            ServiceLocator.INSTANCE.adsUtil.q(context, intent);
        }
        return launchIntent(context, intent, listener, callback, request.useSystemResolver);
    }

    public List<String> getCacheEntries() {
        // Throws NullPointerException when no whitelist storage is available, before the DAO is
        // fetched.
        Objects.requireNonNull(RuntimeUtils.getWhitelistStorage());
        AdblockWhitelistDao adblockWhitelistStorage =
                DaoProvider.getAdblockWhitelistDao();
        List<String> urls;
        // The hosts are copied while holding the DAO's lock, so the caller gets a snapshot it can
        // use without synchronizing.
        synchronized (adblockWhitelistStorage) {
            urls = new ArrayList<>(adblockWhitelistStorage.hosts);
        }
        return urls;
    }
}
