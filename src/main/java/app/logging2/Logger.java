package app.logging2;

/**
 * There are three levels. Only debug and error have a Throwable overload.
 */
public interface Logger {
    String getTag();

    boolean isLoggable();

    void debug(String message);
    void debug(String message, Object arg);
    /**
     * A lone Throwable argument binds to the Throwable overload, not to the Object or varargs
     * overloads.
     */
    void debug(String message, Object... args);
    void debug(String message, Throwable throwable);
    void info(String message);
    void info(String message, Object arg);
    void info(String message, Object... args);
    void error(String message);
    void error(String message, Object arg);
    void error(String message, Object... args);
    void error(String message, Throwable throwable);
}
