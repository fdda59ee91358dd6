package app.url;

import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.core.text.BidiFormatter;

import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;

import app.search2.SearchEngineFactory;

/**
 * URL helpers for the browser, the downloads and the ad block: parts of a URL, scheme handling,
 * display forms, and the choice between a URL and search text.
 */
public class UrlUtils {
    public static final String DEFAULT_SCHEME = "http://";
    public static final int SHORT_LENGTH = 50;

    protected UrlUtils() {
    }

    /**
     * The host, or "" when the URL has none (search text, about:blank): callers match suffixes on it.
     */
    public static String getHost(String url) {
        final String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * Whether the text starts with a scheme such as "https://".
     */
    public static boolean isAbsoluteUrl(String url) {
        int colon = url.indexOf("://");
        if (colon <= 0) {
            return false;
        }
        for (int i = 0; i < colon; i++) {
            char c = url.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    public static String toAbsoluteUrl(String url) {
        return DEFAULT_SCHEME + url;
    }

    public static String stripScheme(String url) {
        int index = url.indexOf("://");
        return isAbsoluteUrl(url) ? url.substring(index + 3) : url;
    }

    /**
     * Whether the text as a whole reads as a web address.
     */
    public static boolean isUrl(String text) {
        return Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    public static boolean isHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * A reference resolved against a base URL; the reference itself when the base is not a URL.
     */
    public static String resolve(String baseUrl, String reference) {
        try {
            return new URL(new URL(baseUrl), reference).toString();
        } catch (MalformedURLException e) {
            return reference;
        }
    }

    /**
     * The URL without its query and fragment.
     */
    public static String removeQueryString(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * The last path segment, without query or fragment; "" when the path ends with '/'.
     */
    public static String fileNameFromUrl(String url) {
        String path = removeQueryString(stripScheme(url));
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(slash + 1);
    }

    /**
     * Address text as the user typed it: trimmed, lower case, without scheme or leading "www.".
     */
    public static String normalizeUrl(String text) {
        String result = stripScheme(text.trim()).toLowerCase(java.util.Locale.ROOT);
        return result.startsWith("www.") ? result.substring(4) : result;
    }

    public static String cleanUrl(String url) {
        return url.trim();
    }

    /**
     * Text that is not an address, so it goes to the search engine.
     */
    public static boolean isSearchText(String text) {
        return !text.isEmpty() && !isUrl(text);
    }

    public static String toSearchUrl(String text) {
        return SearchEngineFactory.createSearchEngine().buildSearchUrl(text);
    }

    /**
     * At most SHORT_LENGTH characters of the URL without its scheme, cut with an ellipsis.
     */
    public static String shorten(String url) {
        String text = url == null ? "" : stripScheme(url);
        return text.length() <= SHORT_LENGTH ? text : text.substring(0, SHORT_LENGTH - 1) + "\u2026";
    }

    /**
     * Wrapped for display inside text of either direction.
     */
    public static String toSafe(String text) {
        return BidiFormatter.getInstance().unicodeWrap(text);
    }

    /**
     * The URL with its %-escapes decoded, as shown to the user.
     */
    public static String toReadableUrl(String url) {
        return url == null ? "" : Uri.decode(url);
    }

    /**
     * Whether the host part is in the ASCII form of an internationalised name ("xn--").
     */
    public static boolean isIdnHost(String url) {
        String host = isAbsoluteUrl(url) ? getHost(url) : url;
        return host != null && (host.startsWith("xn--") || host.contains(".xn--"));
    }

    /**
     * The URL with its host in Unicode form.
     */
    public static String decodeIdnHost(String url) {
        String host = isAbsoluteUrl(url) ? getHost(url) : url;
        if (host == null) {
            return url;
        }
        return url.replace(host, IDN.toUnicode(host));
    }
}
