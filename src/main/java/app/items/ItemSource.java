package app.items;

/**
 * The plain items an adapter shows, read on every call. Implementers give get or getItem, and size
 * or getCount: each pair is one member under two names, and each name calls the other by default.
 */
public interface ItemSource {
    default Object get(int index) {
        return getItem(index);
    }

    default int size() {
        return getCount();
    }

    default Object getItem(int index) {
        return get(index);
    }

    default int getCount() {
        return size();
    }
}
