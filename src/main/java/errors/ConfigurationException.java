package errors;

/**
 * A part of the app used before it was set up; code tells which.
 */
public class ConfigurationException extends RuntimeException {
    public final int code;

    public ConfigurationException(String message, int code) {
        super(message);
        this.code = code;
    }
}
