package app.args;

import app.logging3.DelegatingLogger;

/**
 * Holds a logger and an argument array. Both fields start as null.
 */
public class ArgsHolder implements LogRecord {
    public DelegatingLogger logger;
    public Object[] args;
}
