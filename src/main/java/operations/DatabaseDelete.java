/*
 * Holds a table, a column and an id, and removes the matching rows when run against an open
 * database.
 */
package operations;

import android.database.sqlite.SQLiteDatabase;

import writer.DatabaseWriter;

/**
 * Deletes the rows whose column equals the id.
 */
public class DatabaseDelete implements DatabaseWriter.WriteTask {
    public String table;
    public String column;
    public long id;

    public DatabaseDelete(String table, String column, long id) {
        this.table = table;
        this.column = column;
        this.id = id;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // The id is a bound argument, so only table and column go into the SQL text. The
        // deleted-row count is dropped, so a missing row is no error.
        db.delete(table, column + "=?", new String[]{Long.toString(id)});
    }

    @Override
    public String toString() {
        return "delete from " + table;
    }
}
