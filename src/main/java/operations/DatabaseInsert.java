package operations;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import writer.DatabaseWriter;

/**
 * Inserts one row. rowId holds the result of the last execute: the new row id, or -1 on failure.
 */
public class DatabaseInsert implements DatabaseWriter.WriteTask {
    public String table;
    public ContentValues values;
    public long rowId = -1;

    public DatabaseInsert(String table, ContentValues values) {
        this.table = table;
        this.values = values;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        rowId = db.insert(table, null, values);
    }

    @Override
    public String toString() {
        return "insert into " + table;
    }
}
