package app.mapping;

import android.content.ContentValues;

import app.expiry.CacheEntry;

/**
 * The "adblock_subscriptions" row of a subscription. The entry's url field is the list's name and
 * its origin the list's address, stored in the "url" column.
 */
public class SubscriptionMapper {

    public static ContentValues toContentValues(CacheEntry subscription) {
        ContentValues values = new ContentValues(6);
        values.put("id", Long.valueOf(subscription.key));
        values.put("name", subscription.url);
        values.put("attribution", subscription.referer);
        values.put("url", subscription.origin);
        values.put("lastUpdateTime", Long.valueOf(subscription.accessTime));
        values.put("expireTime", Long.valueOf(subscription.ttl));
        return values;
    }
}
