package formats;

/**
 * A file whose container or codecs the merge and conversion cannot handle; format names it for
 * the message shown (null when unknown).
 */
public class UnsupportedFormatException extends Exception {
    public final String format;

    public UnsupportedFormatException(String message, String format) {
        super(message);
        this.format = format;
    }
}
