package app.adblock;

import android.net.Uri;

/**
 * Recognises filter-list subscribe links, "abp:subscribe?location=URL&title=NAME" and the
 * "https://subscribe.adblockplus.org/?location=...&title=..." form. Login name and password hold
 * the list that this one requires ("requiresTitle" and "requiresLocation"), which is subscribed
 * first.
 */
public class SubscriptionParser {
    public static final String ABP_SCHEME_PREFIX = "abp:subscribe";
    public static final String ABP_WEB_HOST = "subscribe.adblockplus.org";

    /**
     * null when the URL is not a subscribe link.
     */
    public static SubscriptionMatch parse(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.trim().toLowerCase();
        if (lower.startsWith(ABP_SCHEME_PREFIX)) {
            return new SubscriptionMatch(ABP_SCHEME_PREFIX);
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && ABP_WEB_HOST.equalsIgnoreCase(uri.getHost())
                && uri.getQueryParameter("location") != null) {
            return new SubscriptionMatch(ABP_WEB_HOST);
        }
        return null;
    }

    public static class SubscriptionMatch {
        public SubscriptionMatch(String prefix) {
        }

        /**
         * Missing parameters stay empty strings.
         */
        public SubscriptionInfo extract(String url) {
            SubscriptionInfo info = new SubscriptionInfo();
            String link = url.trim();
            int query = link.indexOf('?');
            if (query == -1) {
                return info;
            }
            // An opaque "abp:" URI has no query parameters of its own, so the query is read from a
            // hierarchical URI.
            Uri uri = Uri.parse("http://subscribe/" + link.substring(query));
            String location = uri.getQueryParameter("location");
            String title = uri.getQueryParameter("title");
            String requiresTitle = uri.getQueryParameter("requiresTitle");
            String requiresLocation = uri.getQueryParameter("requiresLocation");
            if (location != null) {
                info.url = location.trim();
            }
            if (title != null) {
                info.name = title.trim();
            }
            if (requiresTitle != null) {
                info.loginName = requiresTitle.trim();
            }
            if (requiresLocation != null) {
                info.password = requiresLocation.trim();
            }
            return info;
        }
    }

    public static class SubscriptionInfo {
        public String name = "";
        public String url = "";
        public String loginName = "";
        public String password = "";
    }
}
