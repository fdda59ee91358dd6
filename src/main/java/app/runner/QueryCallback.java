package app.runner;

import java.util.List;

/**
 * Told about each SQL statement a logged database runs, with its bound arguments.
 */
public interface QueryCallback {
    void onQuery(String sql, List<Object> bindArgs);
}
