package app.runner;

/**
 * A database whose statements, transactions included, are reported to a callback.
 */
public class QueryLoggingDatabase {
    public QueryCallback queryCallback;
}
