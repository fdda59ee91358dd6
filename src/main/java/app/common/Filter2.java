package app.common;

/**
 * A test on one item, the app's predicate type.
 */
public interface Filter2<T> {
    boolean matches(T item);

    default boolean accept(T item) {
        return matches(item);
    }
}
