package app.items;

/**
 * The rows of a list adapter: the source items, with ad slots between them when ads are on.
 * Positions count both.
 */
public interface ItemList {
    int size();

    /**
     * The source item at a position that is not an ad slot.
     */
    Object get(int position);

    boolean isAd(int position);

    default Object getItem(int position) {
        return get(position);
    }

    default boolean isAdPosition(int position) {
        return isAd(position);
    }

    default boolean isAdAt(int position) {
        return isAd(position);
    }
}
