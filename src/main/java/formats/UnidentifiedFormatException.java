package formats;

/**
 * A file whose format could not be recognised at all.
 */
public class UnidentifiedFormatException extends Exception {
}
