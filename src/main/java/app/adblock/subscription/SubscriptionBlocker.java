/*
 * Decides whether a WebView request is blocked. The overloads narrow down to matches(url,
 * requestType, pageUrl). The WebResourceRequest overload guesses a type from the Accept header,
 * detectContentType fills in the type from the extension plus the party, and the three-argument
 * matches does the lookup. That lookup holds the filter manager's read lock and locks the shared
 * DomainConfig cache. It then updates the cache for the page before asking the FilterSetList, so
 * page-level whitelisting is settled before any filter runs.
 */
package app.adblock.subscription;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adblock.AdBlockSettings;
import filters.FilterManager;
import app.adblock.parser.FilterParser;
import app.adblock.whitelist.PageWhitelist;
import domain.DomainConfig;
import domain.FilterSetList;
import domain.RequestType;

/**
 * Matches requests against the filter lists of the ad block subscriptions. Pages in the user's
 * whitelist are never filtered.
 */
public class SubscriptionBlocker {
    /**
     * SelectorIndex returns this immutable list for a whitelisted page, so callers must not add to
     * it.
     */
    public static final List<String> EMPTY_SELECTORS = Collections.emptyList();

    public final AdBlockSettings status;
    public final FilterManager filterManager;
    public final PageWhitelist whitelist;

    /**
     * All three are shared with the other parts of AdBlockStats and are only read here.
     */
    public SubscriptionBlocker(AdBlockSettings status, FilterManager filterManager, PageWhitelist whitelist) {
        this.status = status;
        this.filterManager = filterManager;
        this.whitelist = whitelist;
    }

    /**
     * The lower-case host of the URL, or "" when it has none.
     */
    public String getDomain(String url) {
        // URLs without a host, such as "about:blank", also give "". An empty page domain makes
        // detectContentType treat every request as first-party.
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ROOT);
    }

    public boolean isAllowlisted(String pageUrl) {
        return whitelist.contains(pageUrl);
    }

    /**
     * Sets the resource type from the file extension when no type (or flag) is set yet
     * (TYPE_OTHER when the extension tells nothing), and whether the request goes to another site
     * than the page.
     */
    public void detectContentType(Uri uri, String pageDomain, RequestType requestType) {
        // The extension is consulted only when nothing set a type or flag. A type from the Accept
        // header wins, so "image/" keeps an ".php" URL an image.
        if ((requestType.resourceType | requestType.flags) == 0L) {
            String path = uri.getPath();
            String ext = "";
            if (path != null) {
                int dot = path.lastIndexOf('.');
                // The dot must come after the last slash: "/a.b/c" has no extension and gives
                // TYPE_OTHER, while "/x/ad.JS" gives "js".
                if (dot != -1 && dot > path.lastIndexOf('/')) {
                    ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
                }
            }
            switch (ext) {
                case "js":
                case "mjs":
                    requestType.resourceType |= FilterParser.TYPE_SCRIPT;
                    break;
                case "css":
                    requestType.resourceType |= FilterParser.TYPE_STYLESHEET;
                    break;
                case "png":
                case "jpg":
                case "jpeg":
                case "gif":
                case "webp":
                case "svg":
                case "ico":
                case "bmp":
                    requestType.resourceType |= FilterParser.TYPE_IMAGE;
                    break;
                case "woff":
                case "woff2":
                case "ttf":
                case "otf":
                case "eot":
                    requestType.resourceType |= FilterParser.TYPE_FONT;
                    break;
                case "mp4":
                case "webm":
                case "mp3":
                case "m4a":
                case "ogg":
                case "m3u8":
                case "mpd":
                case "ts":
                    // Media is set as a flag, not a type; matches() ORs flags into resourceType
                    // before lookup.
                    requestType.withFlagSet();
                    break;
                case "swf":
                    requestType.resourceType |= FilterParser.TYPE_OBJECT;
                    break;
                case "htm":
                case "html":
                    requestType.resourceType |= FilterParser.TYPE_SUBDOCUMENT;
                    break;
                default:
                    requestType.resourceType |= FilterParser.TYPE_OTHER;
                    break;
            }
        }
        String host = uri.getHost();
        requestType.thirdParty = host != null && !pageDomain.isEmpty()
                && !siteOf(host.toLowerCase(Locale.ROOT)).equals(siteOf(pageDomain));
    }

    /**
     * The last two labels of a host name: "a.b.example.com" gives "example.com".
     */
    public static String siteOf(String host) {
        // A host without an inner dot, such as "localhost" or ".com", is returned as is.
        int last = host.lastIndexOf('.');
        if (last <= 0) {
            return host;
        }
        int previous = host.lastIndexOf('.', last - 1);
        // "example.com" has no earlier dot and comes back whole; "a.b.example.com" gives
        // "example.com".
        return previous == -1 ? host : host.substring(previous + 1);
    }

    /**
     * True when the request is to be blocked. A page whose document is whitelisted by a filter
     * ($document) blocks nothing.
     */
    public boolean matches(String url, RequestType requestType, String pageUrl) {
        // Checked before any lock is taken, so disabled blocking and whitelisted pages cost no
        // filter lookup.
        if (status.isDisabled() || url == null || isAllowlisted(pageUrl)) {
            return false;
        }
        // Folds the media flag from withFlagSet into the type mask the filters test.
        requestType.resourceType |= requestType.flags;
        String pageDomain = getDomain(pageUrl);
        // A null page becomes "", so the cache and filters always get a non-null page.
        String page = pageUrl == null ? "" : pageUrl;
        FilterManager fm = filterManager;
        try {
            fm.lock.readLock().lock();
            // fm.filters is read once under the read lock, so the cache and the filter sets come
            // from the same FilterSetList.
            FilterSetList filters = fm.filters;
            DomainConfig config = filters.cache;
            // The one DomainConfig is shared by every caller. The lock keeps another thread from
            // re-pointing it at a different page between update and the checks that read it.
            synchronized (config) {
                // Must run before documentWhiteListed and filters.matches are read, since both
                // depend on the page just set.
                config.update(page, pageDomain, filters.filterSets);
                if (config.documentWhiteListed) {
                    return false;
                }
                return filters.matches(url, requestType, pageDomain, page);
            }
        } finally {
            fm.lock.readLock().unlock();
        }
    }

    /**
     * Without request headers the type comes only from the URL's extension.
     */
    public boolean matches(String url, String pageUrl) {
        if (status.isDisabled() || url == null) {
            return false;
        }
        RequestType requestType = new RequestType();
        detectContentType(Uri.parse(url), getDomain(pageUrl), requestType);
        return matches(url, requestType, pageUrl);
    }

    /**
     * Top-level page loads are never blocked. The Accept header tells images and style sheets
     * whose URL has no telling extension.
     */
    public boolean matches(WebResourceRequest request, String pageUrl) {
        // The main frame check comes first, so a page navigation never reaches the filters.
        if (status.isDisabled() || request.isForMainFrame()) {
            return false;
        }
        RequestType requestType = new RequestType();
        Map<String, String> headers = request.getRequestHeaders();
        // getRequestHeaders may give null, and then the type comes from the extension alone.
        String accept = headers == null ? null : headers.get("Accept");
        if (accept != null) {
            if (accept.startsWith("image/")) {
                requestType.resourceType |= FilterParser.TYPE_IMAGE;
            } else if (accept.startsWith("text/css")) {
                requestType.resourceType |= FilterParser.TYPE_STYLESHEET;
            } else if (accept.startsWith("text/html")) {
                requestType.resourceType |= FilterParser.TYPE_SUBDOCUMENT;
            }
        }
        Uri uri = request.getUrl();
        detectContentType(uri, getDomain(pageUrl), requestType);
        return matches(uri.toString(), requestType, pageUrl);
    }
}
