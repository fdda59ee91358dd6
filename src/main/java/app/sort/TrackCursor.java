package app.sort;

import android.util.Pair;

import java.util.List;

import media.FileEntry;

/**
 * Walks the media entries of a segment list. Init segments are not visited on their own: each
 * media entry comes paired with the init segment that precedes it (first), or with null when
 * there is none.
 */
public class TrackCursor {
    public final List<FileEntry> entries;
    public int index = -1;
    public Pair<FileEntry, FileEntry> cached;

    public TrackCursor(List<FileEntry> entries) {
        this.entries = entries;
    }

    public void moveToFirst() {
        resetCurrent();
        index = nextMediaIndex(0);
    }

    public void moveNext() {
        resetCurrent();
        index = nextMediaIndex(index + 1);
    }

    public boolean hasNext() {
        return index >= 0 && index < entries.size();
    }

    /**
     * The init segment (or null) and the media entry at the cursor.
     */
    public Pair<FileEntry, FileEntry> current() {
        if (cached == null) {
            FileEntry init = null;
            for (int i = index - 1; i >= 0; i--) {
                if (entries.get(i).isInit) {
                    init = entries.get(i);
                    break;
                }
            }
            cached = new Pair<>(init, entries.get(index));
        }
        return cached;
    }

    /**
     * Drops the pair built for the current entry; the next current() builds it again.
     */
    public void resetCurrent() {
        cached = null;
    }

    public final int nextMediaIndex(int from) {
        for (int i = from; i < entries.size(); i++) {
            if (!entries.get(i).isInit) {
                return i;
            }
        }
        return entries.size();
    }
}
