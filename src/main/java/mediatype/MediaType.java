package mediatype;

/**
 * The kind of media an ad carries.
 */
public enum MediaType {
    DISPLAY,
    VIDEO,
    UNKNOWN
}
