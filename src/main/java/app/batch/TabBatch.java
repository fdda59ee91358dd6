package app.batch;

import app.db.ops.DatabaseBatch;

/**
 * The tab rows written in one transaction when the tabs are saved.
 */
public class TabBatch extends DatabaseBatch {
    public boolean hasItems() {
        return !operations.isEmpty();
    }
}
