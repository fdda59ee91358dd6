package app.cancel;

/**
 * Thrown by CancelToken.throwIfCancelled once the token is cancelled.
 */
public class CancelledException extends java.io.IOException {
    public CancelledException() {
        super("cancelled");
    }
}
