package app.items;

/**
 * The plain items an adapter shows, read on every call.
 */
public interface ItemSource {
    Object get(int index);

    int size();
}
