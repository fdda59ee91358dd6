package app.sql;

import android.content.ContentValues;

/**
 * operations.DatabaseInsert under the name SubscriptionUpdater uses.
 */
public class DatabaseInsert extends operations.DatabaseInsert {
    public DatabaseInsert(String table, ContentValues values) {
        super(table, values);
    }
}
