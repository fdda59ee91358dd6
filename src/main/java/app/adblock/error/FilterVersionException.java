package app.adblock.error;

/**
 * The serialized filter cache has a version this code does not read.
 */
public class FilterVersionException extends RuntimeException {
    public FilterVersionException(long version, long expectedVersion) {
        super("Unsupported serialized filters version " + version + ", expected " + expectedVersion);
    }
}
