package errors;

/**
 * A part of the app used before it was set up; the message tells which.
 */
public class ConfigurationException extends RuntimeException {
    public ConfigurationException(String message, int code) {
        super(message);
    }
}
