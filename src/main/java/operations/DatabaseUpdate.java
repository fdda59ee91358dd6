/*
 * Holds what one SQL update needs and runs it when given an open database. The four constructors
 * differ only in how the where arguments arrive, and each turns them into the string array the
 * update call takes.
 */
package operations;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import writer.DatabaseWriter;

/**
 * Updates the rows that match the where clause, whose "?" marks take whereArgs in order. The name
 * only tells updates apart in the log.
 */
public class DatabaseUpdate implements DatabaseWriter.WriteTask {
    public String name;
    public String table;
    public String whereClause;
    public String[] whereArgs;
    public ContentValues values;

    public DatabaseUpdate(String name, String table, String whereClause, String[] whereArgs, ContentValues values) {
        this.name = name;
        this.table = table;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        this.values = values;
    }

    public DatabaseUpdate(String name, String table, String whereClause, String whereArg, ContentValues values) {
        this(name, table, whereClause, new String[]{whereArg}, values);
    }

    public DatabaseUpdate(String name, String table, String whereClause, long id, ContentValues values) {
        this(name, table, whereClause, new String[]{Long.toString(id)}, values);
    }

    /**
     * One argument per id, in order, so the clause needs as many ? marks as ids; ids {4, 9} give
     * {"4", "9"} for "id IN (?,?)".
     */
    public DatabaseUpdate(String name, String table, String whereClause, long[] ids, ContentValues values) {
        this(name, table, whereClause, toStrings(ids), values);
    }

    private static String[] toStrings(long[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = Long.toString(ids[i]);
        }
        return args;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // The count of changed rows is dropped, so a clause that matches nothing is no error.
        db.update(table, values, whereClause, whereArgs);
    }

    @Override
    public String toString() {
        // For example, name "pause" and table "download" give "pause on download".
        return name + " on " + table;
    }
}
