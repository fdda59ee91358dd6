package app.storage.transfer;

import java.io.IOException;

/**
 * A move, copy or append that failed; unchecked, as the callers of the transfers declare no
 * I/O exceptions. The cause is the I/O error.
 */
public class TransferException extends RuntimeException {
    public TransferException(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
