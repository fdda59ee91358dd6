/*
 * Unchecked exception for a failed initialization that keeps the failing cause in a public field
 * and returns it from getCause.
 */
package app.errors;

/**
 * Thrown when initialization fails.
 */
public class InitException extends RuntimeException {

    /* Throwable.  Null if unknown. */
    public Throwable cause;

    public InitException(String className,
                         Throwable cause) {
        // With a null cause, the message is only the class name.
        super(cause != null ? "Exception while initializing " + className + ": " + cause : className);
        this.cause = cause;
    }


    @Override
    public Throwable getCause() {
        return cause;
    }
}
