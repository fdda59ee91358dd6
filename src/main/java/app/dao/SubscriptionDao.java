package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import app.expiry.CacheEntry;

/**
 * Reads and writes the filter-list subscriptions of "adblock_subscriptions". Callers hold this
 * object's monitor around each access.
 */
public class SubscriptionDao {
    public static final int initFlag = 0;

    /**
     * Four days, in seconds: how long a downloaded list stays fresh until its header says otherwise.
     */
    public static final long DEFAULT_EXPIRE_TIME = 345600;

    /**
     * The id the next new subscription gets.
     */
    public static long nextId;

    public SubscriptionDao() {
        long maxId = -1;
        for (CacheEntry entry : getEntries()) {
            maxId = Math.max(maxId, entry.key);
        }
        nextId = maxId + 1;
    }

    /**
     * Seeds the lists a fresh install subscribes to: name, homepage as attribution, and list URL.
     * They have never been downloaded, so their update time is 0.
     */
    public static void populateDefaults(SQLiteDatabase db) {
        insertDefault(db, 0, "EasyList", "https://easylist.to/", "https://easylist.to/easylist/easylist.txt");
        insertDefault(db, 1, "EasyPrivacy", "https://easylist.to/", "https://easylist.to/easylist/easyprivacy.txt");
    }

    private static void insertDefault(SQLiteDatabase db, long id, String name, String attribution, String url) {
        ContentValues values = new ContentValues(6);
        values.put("id", Long.valueOf(id));
        values.put("name", name);
        values.put("attribution", attribution);
        values.put("url", url);
        values.put("lastUpdateTime", Long.valueOf(0));
        values.put("expireTime", Long.valueOf(DEFAULT_EXPIRE_TIME));
        db.insert("adblock_subscriptions", null, values);
    }

    /**
     * Every stored subscription, in row order. The name goes in url and the list URL in origin,
     * as the subscription code reads them.
     */
    public static List<CacheEntry> getEntries() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("adblock_subscriptions", null, null, null, null, null, null);
        List<CacheEntry> entries = new ArrayList<CacheEntry>(cursor.getCount());
        // Columns are read by position: 0 id, 1 name, 2 attribution, 3 url, 4 lastUpdateTime,
        // 5 expireTime.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            entries.add(new CacheEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4), cursor.getLong(5)));
        }
        cursor.close();
        return entries;
    }

    /**
     * Writes the given columns of one subscription at once, on the caller's thread.
     */
    public void update(long id, ContentValues values) {
        DatabaseHelper.getInstance().getWritableDatabase().update("adblock_subscriptions", values, "id=?", new String[]{Long.toString(id)});
    }
}
