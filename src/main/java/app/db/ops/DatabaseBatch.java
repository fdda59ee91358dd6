package app.db.ops;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import writer.DatabaseWriter;

/**
 * Runs its operations in order inside one transaction, so they are written together or not at
 * all.
 */
public class DatabaseBatch implements DatabaseWriter.WriteTask {
    public List<DatabaseWriter.WriteTask> operations = new ArrayList<DatabaseWriter.WriteTask>();

    @Override
    public void execute(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (DatabaseWriter.WriteTask operation : operations) {
                operation.execute(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String toString() {
        return "batch of " + operations.size();
    }
}
