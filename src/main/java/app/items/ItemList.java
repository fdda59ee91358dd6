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
    Object getItem(int position);

    boolean isAd(int position);
}
