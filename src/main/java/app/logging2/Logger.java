/*
 * Declares a logger with three real levels (debug, info and error), each taking a plain message,
 * one argument, an argument array or a throwable. Implementations supply those overloads. The
 * default methods give other level names and the formatted variants by forwarding to them, so no
 * extra levels have to be implemented.
 */
package app.logging2;

public interface Logger {
    String getTag();

    boolean isLoggable();

    void debug(String message);
    void debug(String message, Object arg);
    void debug(String message, Object... args);
    void debug(String message, Throwable throwable);
    void info(String message);
    void info(String message, Object arg);
    void info(String message, Object... args);
    void error(String message);
    void error(String message, Object arg);
    void error(String message, Object... args);
    void error(String message, Throwable throwable);

    /**
     * The finer and coarser levels callers name map onto the three: trace and verbose log as
     * debug, warn and fatal as error.
     */
    default void trace(String message) {
        debug(message);
    }

    default void verbose(String message, Object arg) {
        debug(message, arg);
    }

    /**
     * The array is passed as is: the Object... overload is more specific than the single Object
     * overload, so the arguments are not wrapped into one.
     */
    default void debugFormatted(String format, Object... args) {
        debug(format, args);
    }

    default void infoFormatted(String format, Object... args) {
        info(format, args);
    }

    /**
     * A single argument resolves to error(String, Object), so warnings reach the same method as
     * errors.
     */
    default void warn(String message, Object arg) {
        error(message, arg);
    }

    default void warnFormatted(String format, Object... args) {
        error(format, args);
    }

    default void warnWithThrowable(String message, Throwable throwable) {
        error(message, throwable);
    }

    default void fatal(String message) {
        error(message);
    }
}
