package app.adblock.whitelist;

import android.net.Uri;

import java.util.Locale;

import app.db.DaoProvider;
import app.download.store.AdblockWhitelistDao;

/**
 * The user's ad block whitelist as pages see it: a page is whitelisted when its host, or a parent
 * domain of it, is in the whitelist.
 */
public class PageWhitelist {

    public boolean contains(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (host == null || host.isEmpty()) {
            return false;
        }
        AdblockWhitelistDao whitelist = DaoProvider.getAdblockWhitelistDao();
        synchronized (whitelist) {
            for (String h = host.toLowerCase(Locale.ROOT); h != null; h = parentDomain(h)) {
                if (whitelist.hosts.contains(h)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * "a.b.com" gives "b.com"; a name without a dot gives null.
     */
    public static String parentDomain(String host) {
        int dot = host.indexOf('.');
        return dot == -1 || dot == host.length() - 1 ? null : host.substring(dot + 1);
    }
}
