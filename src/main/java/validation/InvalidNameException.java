package validation;

/**
 * A name the user typed that can't be used. The message is shown on the input field and the
 * dialog stays open.
 */
public class InvalidNameException extends Exception {
    public InvalidNameException(String message) {
        super(message);
    }
}
