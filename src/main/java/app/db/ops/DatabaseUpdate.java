package app.db.ops;

import android.content.ContentValues;

/**
 * The row update under the name the bookmark and history stores use.
 */
public class DatabaseUpdate extends operations.DatabaseUpdate {

    public DatabaseUpdate(String name, String table, String whereClause, String whereArg, ContentValues values) {
        super(name, table, whereClause, whereArg, values);
    }

    public DatabaseUpdate(String name, String table, String whereClause, long id, ContentValues values) {
        super(name, table, whereClause, id, values);
    }
}
