package app.adblock;

import android.net.Uri;

/**
 * Recognises filter-list subscribe links, "abp:subscribe?location=URL&title=NAME" and the
 * "https://subscribe.adblockplus.org/?location=...&title=..." form. Login name and password come
 * from the list URL's user info ("https://user:pass@host/list.txt").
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
            if (location != null) {
                Uri list = Uri.parse(location.trim());
                String userInfo = list.getUserInfo();
                if (userInfo != null) {
                    int colon = userInfo.indexOf(':');
                    info.loginName = colon == -1 ? userInfo : userInfo.substring(0, colon);
                    info.password = colon == -1 ? "" : userInfo.substring(colon + 1);
                }
                info.url = location.trim();
            }
            if (title != null) {
                info.name = title.trim();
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
