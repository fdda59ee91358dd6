package app.runner;

import java.util.List;

/**
 * One statement of a logged database, reported to its callback when the task runs.
 */
public class QueryLogTask {
    public QueryCallback queryCallback;
    public String sql;
    public List<Object> bindArgs;
}
