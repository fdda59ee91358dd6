package app.batch;

import java.util.List;

import app.db.ops.DatabaseBatch;
import app.db.queue.DatabaseWriter;

/**
 * The tab rows written in one transaction when the tabs are saved.
 */
public class TabBatch extends DatabaseBatch {
    public List<DatabaseWriter.WriteTask> items = operations;

    public boolean hasItems() {
        return !items.isEmpty();
    }
}
