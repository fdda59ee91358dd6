package errors;

/**
 * A failure whose message is meant for the user, with a code that tells its kind. It is
 * unchecked, so it can leave a tree walk unchanged.
 */
public class AppException extends RuntimeException {
    public int code;

    public AppException(String message, int code) {
        super(message);
        this.code = code;
    }
}
