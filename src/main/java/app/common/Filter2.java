package app.common;

/**
 * A test on one item, the app's predicate type.
 */
public interface Filter2<T> {
    boolean matches(T item);
}
