package callback;

/**
 * Sets how a native ad's main image is scaled.
 */
public interface DelegateCallback {
}
