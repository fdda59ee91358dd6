package cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * In-memory rows of one download table, looked up by download id. Callers hold Locks.LOCK around
 * every access.
 */
public abstract class DownloadCache<T> {
    public List<T> items = new ArrayList<T>();

    /**
     * The download id the item belongs to.
     */
    public abstract long idOf(T item);

    public void add(T item) {
        items.add(item);
    }

    public void remove(T item) {
        items.remove(item);
    }

    public List<T> getAll() {
        return new ArrayList<T>(items);
    }

    public boolean containsId(long id) {
        for (T item : items) {
            if (idOf(item) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The items of one download, in the order they were added.
     */
    public List<T> getById(long id) {
        List<T> result = new ArrayList<T>();
        for (T item : items) {
            if (idOf(item) == id) {
                result.add(item);
            }
        }
        return result;
    }

    public void removeById(long id) {
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (idOf(iterator.next()) == id) {
                iterator.remove();
            }
        }
    }
}
