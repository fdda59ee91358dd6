package settings;

/**
 * Receives the progress of a list's long file operation, whose items are of type T.
 */
public interface ValueCallback<T> {
}
