package app.items;

/**
 * The plain items an adapter shows, read on every call.
 */
public interface ItemSource {
    Object getItem(int index);

    int size();
}
