/*
 * Holds one tab entry as public mutable fields, with identity based on id alone. equals and
 * hashCode both read only id, so two entries with the same id match in sets and maps even when
 * their title, url or icon differ.
 */
package browser;

import android.graphics.Bitmap;

import app.util2.MediaHelpers;

import java.util.Arrays;

public class HistoryEntry {
    public int id;
    public String title;
    public String url;
    public boolean selected;
    public boolean incognito;
    public Bitmap icon;
    public int index;
    // TabStore reads the thumbnail and its file type under these names.
    public Bitmap thumbnail;
    public int thumbnailType;

    public HistoryEntry(int id, String title, String url, boolean selected, boolean incognito, Bitmap icon, int index) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.selected = selected;
        this.incognito = incognito;
        this.icon = icon;
        this.index = index;
        this.thumbnail = icon;
        this.thumbnailType = index;
    }

    /**
     * The copy is built through the constructor, so its thumbnail and thumbnailType are set again
     * from icon and index rather than taken from this entry's current fields.
     */
    public HistoryEntry copy() {
        return new HistoryEntry(id, title, url, selected, incognito, icon, index);
    }

    public boolean hasIcon() {
        return icon != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HistoryEntry that = (HistoryEntry) o;
        return MediaHelpers.equalsNullSafe(id, that.id);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{id});
    }
}
