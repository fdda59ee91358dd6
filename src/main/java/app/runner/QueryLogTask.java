package app.runner;

import java.util.List;

/**
 * One statement of a logged database, reported to its callback when the task runs.
 */
public class QueryLogTask {
    public final QueryCallback queryCallback;
    public final String sql;
    public final List<Object> bindArgs;

    public QueryLogTask(QueryCallback queryCallback, String sql, List<Object> bindArgs) {
        this.queryCallback = queryCallback;
        this.sql = sql;
        this.bindArgs = bindArgs;
    }
}
