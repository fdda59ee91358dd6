package app.errors;

/**
 * Building the joined MP4 container failed; the message describes the inputs.
 */
public class PatchException extends Exception {
    public PatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
