package app.args;

/**
 * A recorded logging call that also names the logger it was made on.
 */
public interface LogArguments extends LogRecord {
}
