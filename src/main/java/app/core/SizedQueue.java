package app.core;

import java.util.ArrayDeque;

/**
 * A queue that drops its oldest entry once it holds more than maxSize entries.
 */
public class SizedQueue<E> extends ArrayDeque<E> {
    public int maxSize;

    public SizedQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > maxSize) {
            removeFirst();
        }
        return true;
    }
}
