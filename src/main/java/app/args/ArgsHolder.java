package app.args;

import app.logging3.DelegatingLogger;

/**
 * Holds a logger and an argument array, with the call's level, message, throwable, time and
 * thread. The object fields start as null.
 */
public class ArgsHolder implements LogRecord {
    public DelegatingLogger logger;
    public Object[] args;
    public int level;
    public String loggerName;
    public String message;
    public Throwable throwable;
    public long timeStamp;
    public String threadName;
}
