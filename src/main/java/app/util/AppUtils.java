/*
 * Static helpers that share no state: they convert phone strings to and from tel: form, convert
 * between strings and UTF-8 bytes, build CSS selectors and rgba() strings, and check WebView
 * features, URIs and sizes. cacheItem toggles a bookmark for the current tab. awaitConnection
 * waits a bounded time for a service result. The remaining methods validate arguments, each
 * throwing its own exception type.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;

import app.core.ServiceResult;

import com.google.android.gms.internal.ads.ne_2;
import com.google.android.gms.internal.ads.p9_2;
import com.google.android.gms.internal.ads.qs;
import com.google.android.gms.internal.ads.wf;
import com.google.android.gms.internal.ads.yf;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.sort.PlatformUtil;
import app.download.store.BookmarkStore;
import app.browser.BrowserTabManager;
import app.db.DaoProvider;
import browser.IconEntry;
import logging.AdLog;
import app.browser.tab.SearchableTab;
import app.url.UrlUtils;
import webkit.FeatureEntry;
import webview.compat.WebViewFeature;

public class AppUtils {
    public static String toTelUri(String phone) {
        // Adds the prefix only when it is missing, so "tel:123" is returned unchanged and "123"
        // becomes "tel:123".
        return phone.startsWith("tel:") ? phone : StringFormat.concat("tel:", phone);
    }

    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // UTF-8 is a charset every Java platform must support, so the Error branch is not expected
        // to run.
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new Error(ex);
        }
    }

    public static byte[] stringToBytes(String str) {
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new Error(ex);
        }
    }

    public static String buildSelector(String className) {
        // For "foo" this gives ".foo,.foo *", a CSS selector that matches elements with the class
        // and every element inside them.
        return "." + className + ",." + className + " *";
    }

    public static String stripTelPrefix(String tel) {
        // Unlike toTelUri, input without the prefix gives an empty string rather than the input:
        // "tel:555" gives "555", while "555" gives "".
        return tel.startsWith("tel:") ? tel.substring(4) : "";
    }

    public static boolean isFeatureEnabled(String featureId) {
        // The set holds every WebViewFeature constant. A name can match more than one entry, and
        // the feature counts as enabled if any match reports isEnabled().
        HashSet<FeatureEntry> all = new HashSet<>();
        for (WebViewFeature feature : WebViewFeature.values()) {
            all.add(feature);
        }
        HashSet<FeatureEntry> matches = new HashSet<>();
        for (FeatureEntry entry : all) {
            if (entry.getFeatureName().equals(featureId)) {
                matches.add(entry);
            }
        }
        if (!matches.isEmpty()) {
            boolean anyEnabled = false;
            for (FeatureEntry match : matches) {
                if (match.isEnabled()) {
                    anyEnabled = true;
                    break;
                }
            }
            return anyEnabled;
        }
        // Only reached when no entry has the given name, so an unknown ID throws instead of
        // returning false.
        throw new RuntimeException(StringFormat.concat("Unknown feature ", featureId));
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static String colorToRgba(int color) {
        // The alpha byte is scaled to 0..1 with three decimals. For example, 0x80FF0000 gives
        // "rgba(255,0,0,0.502)", because 128/255 ≈ 0.502.
        return PlatformUtil.formatInvariant("rgba(%d,%d,%d,%.3f)",
                Integer.valueOf(Color.red(color)),
                Integer.valueOf(Color.green(color)),
                Integer.valueOf(Color.blue(color)),
                Double.valueOf(((double) Color.alpha(color)) / 255.0d));
    }

    public static void cacheItem(BrowserTabManager mgr) {
        SearchableTab tab = mgr.getCurrentTab();
        String title = tab.getTitle();
        String url = tab.getUrl();
        Bitmap icon = tab.getWebView().getFavicon();
        // An empty title falls back to the URL's host, so the stored entry always has some label.
        if (title.length() <= 0) {
            title = UrlUtils.getHost(url);
        }
        BookmarkStore store = DaoProvider.getBookmarkDao();
        IconEntry entry;
        // The lock on the store covers only the lookup, not the add or remove that follows.
        synchronized (store) {
            entry = store.cache.findByKey(url);
        }
        // Acts as a toggle: if the URL is already stored its entry is removed, otherwise a new
        // entry with the title, URL and favicon is added.
        if (entry != null) {
            store.removeBookmark(entry);
        } else {
            store.addBookmark(new IconEntry(title, url, icon));
        }
    }

    public static int utf8Length(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // Counts bytes, not chars: "é" has length 1 but gives 2.
            return str.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException();
        }
    }

    public static ServiceResult awaitConnection(Context ctx, qs bundle, String s1, String s2, String s3, wf flags) {
        yf connection = new yf(ctx, bundle, s1, s2, flags);
        ServiceResult result;
        try {
            // Waits at most 50000 ms (50 seconds). An interrupt is reported through c with 2009
            // and leaves the result null.
            result = connection.e.poll(50000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            connection.c(2009, connection.h, e);
            result = null;
        }
        // Runs after both the success and the interrupted paths.
        connection.c(3004, connection.h, null);
        // The static field on wf is set only when a result arrived: DISABLED when the status code
        // is 7, ENABLED for any other code. A timeout leaves it unchanged.
        if (result != null) {
            if (result.statusCode == 7) {
                wf.d = p9_2.c_2.DISABLED;
            } else {
                wf.d = p9_2.c_2.ENABLED;
            }
        }
        return result == null ? yf.b() : result;
    }

    public static <T> void invokeRemote(AtomicReference<T> ref, ne_2<T> cb) {
        T t = ref.get();
        // Does nothing when the reference is empty. A RemoteException from the callback is logged
        // and not rethrown.
        if (t == null) {
            return;
        }
        try {
            cb.l(t);
        } catch (RemoteException ex) {
            AdLog.logErrorWithCause("#007 Could not call remote method.", ex);
        }
    }

    public static void requireNonNullEntry(Object key, Object value) {
        if (key == null) {
            String valueString = String.valueOf(value);
            // 24 is the length of "null key in entry: null=", so the first argument equals the
            // full message length.
            throw new NullPointerException(PairConcat.join(valueString.length() + 24, "null key in entry: null=", valueString));
        }
        if (value == null) {
            String keyString = String.valueOf(key);
            // 26 is the length of "null value in entry: " (21) plus "=null" (5).
            throw new NullPointerException(TripleConcat.join(keyString.length() + 26, "null value in entry: ", keyString, "=null"));
        }
    }

    public static int requireNonNegative(int n, String field) {
        if (n >= 0) {
            return n;
        }
        int len = field.length();
        // The fixed text is 29 chars and an int prints as at most 11 chars ("-2147483648"), so len
        // + 40 always fits the message.
        StringBuilder sb = new StringBuilder(len + 40);
        sb.append(field);
        sb.append(" cannot be negative but was: ");
        sb.append(n);
        throw new IllegalArgumentException(sb.toString());
    }

    public static boolean isSupportedSize(int width, int height) {
        // Accepts widths up to 512 and heights up to 384. Integer.MIN_VALUE in either dimension is
        // rejected.
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
    }
}
