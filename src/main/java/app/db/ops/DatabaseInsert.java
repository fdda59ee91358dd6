package app.db.ops;

import android.content.ContentValues;

/**
 * The row insert under the name the tab store and the ad-block screens use.
 */
public class DatabaseInsert extends operations.DatabaseInsert {

    public DatabaseInsert(String table, ContentValues values) {
        super(table, values);
    }
}
