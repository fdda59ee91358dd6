package cancel;

/**
 * Thrown when work notices that its CancelToken was cancelled.
 */
public class CanceledException extends RuntimeException {
    public CanceledException() {
        super("Canceled");
    }
}
