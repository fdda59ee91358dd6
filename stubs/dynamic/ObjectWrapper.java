package dynamic;

/**
 * Stand-in for the ad SDK's object wrapper that passes a value across its remote interface (the
 * SDK is not served).
 */
public class ObjectWrapper<T> {
    public final T value;

    public ObjectWrapper(T value) {
        this.value = value;
    }
}
