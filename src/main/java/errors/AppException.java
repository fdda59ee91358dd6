package errors;

/**
 * A failure whose message is meant for the user. It is unchecked, so it can leave a tree walk
 * unchanged; the code that tells its kind is not kept.
 */
public class AppException extends RuntimeException {
    public AppException(String message, int code) {
        super(message);
    }
}
