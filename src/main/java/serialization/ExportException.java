package serialization;

/**
 * A playlist that cannot be written as text.
 */
public class ExportException extends Exception {
    public ExportException(String message) {
        super(message);
    }
}
