package app.download.store;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.DatabaseHelper;
import writer.DatabaseWriter;

/**
 * The ad-block whitelist: host names kept in memory, loaded once from "adblock_whitelist". Callers
 * change hosts while holding this object's monitor and queue the row on writer.
 */
public class AdblockWhitelistDao {
    public List<String> hosts;

    public DatabaseWriter writer = DatabaseWriter.getInstance();

    public AdblockWhitelistDao() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("adblock_whitelist", null, null, null, null, null, null);
        hosts = new ArrayList<String>(cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            hosts.add(cursor.getString(0));
        }
        cursor.close();
        onHostsChanged();
    }

    /**
     * Keeps the hosts in alphabetical order after a change.
     */
    public void onHostsChanged() {
        Collections.sort(hosts);
    }
}
