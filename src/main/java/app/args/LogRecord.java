package app.args;

/**
 * One recorded logging call, kept until a real logger can take it.
 */
public interface LogRecord {
}
