/*
 * A write task that empties one table when the database writer executes it.
 */
package promo;

import android.database.sqlite.SQLiteDatabase;

import writer.DatabaseWriter;

/**
 * Deletes every row of one table.
 */
public class DeleteAllCommand implements DatabaseWriter.WriteTask {
    public final String table;

    public DeleteAllCommand(String table) {
        this.table = table;
    }

    @Override
    public void execute(SQLiteDatabase db) {
        // A null where clause deletes all rows.
        db.delete(table, null, null);
    }
}
