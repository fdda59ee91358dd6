/*
 * Handles the text of a downloaded filter list for one subscription. It records the update time
 * and saves the raw text to a local file, then parses it. A parse failure is reported by
 * broadcast, and a redirect is followed by starting a new download. Otherwise the list's homepage
 * and expiry are stored before the parsed list goes to SubscriptionUpdater.applyParseResult. Each
 * database change is made while holding the subscription DAO's monitor, the same lock
 * SubscriptionUpdater's tasks take.
 */
package app.adblock.subscription;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import app.adblock.parser.FilterParser;
import app.core.AppContext;
import app.dao.SubscriptionDao;
import app.db.DaoProvider;
import app.expiry.CacheEntry;
import app.util.RuntimeUtils;
import domain.FilterList;

import java.io.FileOutputStream;

public final class ParseResultHandler implements FilterDownloadTask.DownloadListener {
    public final CacheEntry subscription;
    /**
     * Number of redirects already followed for this subscription: 0 for a fresh download, raised
     * by one each time a redirect starts a new download.
     */
    public final int attempt;

    public ParseResultHandler(CacheEntry subscription, int attempt) {
        this.subscription = subscription;
        this.attempt = attempt;
    }

    @Override
    public final void onFilterDownloaded(String text) {
        CacheEntry subscription = this.subscription;
        int attempt = this.attempt;

        // Store the update time and save the downloaded list to the subscription's file.
        RuntimeUtils.getSubscriptionStorage();
        SubscriptionDao dao = DaoProvider.getSubscriptionDao();
        // The raw text is saved before parsing, so the local file is replaced even when the list
        // later turns out to be invalid; UpdateSubscriptionsTask reparses these files when it
        // rebuilds the filter set.
        synchronized (dao) {
            subscription.accessTime = subscription.currentSeconds();
            long id = subscription.key;
            long lastUpdateTime = subscription.currentSeconds();
            ContentValues values = new ContentValues(1);
            values.put("lastUpdateTime", Long.valueOf(lastUpdateTime));
            dao.update(id, values);
            Context context = AppContext.context;
            String name = subscription.url;
            byte[] bytes = text.getBytes();
            // The file name is the subscription's url field plus ".filter", the same name
            // UpdateSubscriptionsTask reads and DeleteSubscriptionsTask removes; mode 0 overwrites
            // earlier content.
            try (FileOutputStream stream = context.openFileOutput(name + ".filter", 0)) {
                stream.write(bytes);
                stream.flush();
            } catch (Exception e) {}
        }

        FilterParser parser = new FilterParser();
        FilterList filterList = parser.parse(subscription.origin, text, 0);

        // An invalid list stops here: the broadcast carries the url field and the download
        // address, and no other subscription data changes.
        if (!filterList.valid) {
            String filterName = subscription.url;
            String filterUrl = subscription.origin;

            Intent errorIntent = new Intent("ADBLOCK_PARSING_ERROR_MSG");
            errorIntent.putExtra("ADBLOCK_PARSING_ERROR_MSG_FILTER_NAME_PARAM", filterName);
            errorIntent.putExtra("ADBLOCK_PARSING_ERROR_MSG_FILTER_URL_PARAM", filterUrl);
            AppContext.context.sendBroadcast(errorIntent);
            return;
        }

        // Redirects are followed only while attempt is 0 or 1, so a chain that starts fresh makes
        // at most three downloads; the new address replaces origin in memory and in the db's url
        // column, so later refreshes use it.
        if (filterList.hasRedirectUrl() && attempt < 2) {
            RuntimeUtils.getSubscriptionStorage();
            String redirectUrl = filterList.redirectUrl;
            SubscriptionDao urlDao = DaoProvider.getSubscriptionDao();
            synchronized (urlDao) {
                subscription.origin = redirectUrl;
                long id = subscription.key;
                ContentValues values = new ContentValues(1);
                values.put("url", redirectUrl);
                urlDao.update(id, values);
            }
            SubscriptionUpdater.downloadFilter(subscription, attempt + 1);
            return;
        }

        String homepage = filterList.homepage;
        if (homepage != null && !homepage.isEmpty()) {
            RuntimeUtils.getSubscriptionStorage();
            String attribution = filterList.homepage;
            SubscriptionDao attributionDao = DaoProvider.getSubscriptionDao();
            synchronized (attributionDao) {
                subscription.referer = attribution;
                long id = subscription.key;
                ContentValues values = new ContentValues(1);
                values.put("attribution", attribution);
                attributionDao.update(id, values);
            }
        }

        long expireTime = filterList.expireTime;
        if (expireTime > 0) {
            // The TTL has a floor of four days: an expiry of 86400 becomes 345600, while 604800 is
            // kept; zero or negative leaves the stored TTL unchanged.
            long normalizedTtl = Math.max(expireTime, 86400L * 4);
            RuntimeUtils.getSubscriptionStorage();
            SubscriptionDao expireDao = DaoProvider.getSubscriptionDao();
            synchronized (expireDao) {
                subscription.ttl = normalizedTtl;
                long id = subscription.key;
                ContentValues values = new ContentValues(1);
                values.put("expireTime", Long.valueOf(normalizedTtl));
                expireDao.update(id, values);
            }
        }

        // Reached only for a valid list whose redirect was not followed.
        SubscriptionUpdater.applyParseResult(filterList);
    }
}
