package settings;

/**
 * Watches a long file operation of a list, such as a paste, whose items are of type T. The file
 * view container swaps its list for a progress view while one runs.
 */
public interface LoadingObserver<T> extends ValueCallback<T> {
}
