package app.errors;

/**
 * A name the user typed that can't be used. The message is shown on the input field and the
 * dialog stays open.
 */
public class RenameException extends Exception {
    public RenameException(String message) {
        super(message);
    }
}
