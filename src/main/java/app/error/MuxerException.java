package app.error;

/**
 * The platform muxer failed while writing the joined file.
 */
public class MuxerException extends Exception {
    public MuxerException(String message, Throwable cause) {
        super(message, cause);
    }
}
