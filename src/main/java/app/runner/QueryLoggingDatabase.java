package app.runner;

/**
 * A database whose statements, transactions included, are reported to a callback.
 */
public class QueryLoggingDatabase {
    public final QueryCallback queryCallback;

    public QueryLoggingDatabase(QueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }
}
