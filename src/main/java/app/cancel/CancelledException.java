package app.cancel;

import java.util.concurrent.CancellationException;

/**
 * Thrown by CancelToken.throwIfCancelled once the token is cancelled. Unchecked, so reads and
 * writes deep in a copy loop can stop the work.
 */
public class CancelledException extends CancellationException {
    public CancelledException() {
        super("cancelled");
    }
}
