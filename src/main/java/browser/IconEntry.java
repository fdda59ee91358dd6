/*
 * Ties a bookmark's row id, title, url and icon file name to a bitmap. The file-name constructor
 * reads the bitmap from app-private storage and falls back to a generated letter icon. saveIcon
 * writes icon back under the same BookmarkStore file name. Equality and hashing use rowId only.
 */
package browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.ResourceUtils;
import icons.IconGenerator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

import app.util2.MediaHelpers;
import app.model.tabs.BookmarkStore;

public class IconEntry {
    public long rowId;
    public String title;
    public String url;
    public String fileName;
    public Bitmap icon;

    public IconEntry(long rowId, String title, String url, String fileName, Bitmap icon) {
        this.rowId = rowId;
        this.title = title;
        this.url = url;
        this.fileName = fileName;
        this.icon = icon;
    }
    /**
     * Returns icon unchanged when it is present. Otherwise it builds an icon at the bookmark icon
     * size, showing the first letter taken from title or url on a background colour chosen for
     * that letter.
     */
    public static Bitmap ensureIcon(Bitmap icon, String title, String url) {
        if (icon == null) {
            // Letter shown on the default icon
            char c = IconGenerator.firstLetter(title, url);
            int textSize = ResourceUtils.getDimensionPixelSize(R.dimen.textSize);

            // Create the default icon for the bookmark with the letter and a background color
            icon = IconGenerator.createIcon(
                    ResourceUtils.getDimensionPixelSize(R.dimen.browserBookmarkIconSize),
                    ResourceUtils.getDimensionPixelSize(R.dimen.browserBookmarkDefaultIconCornerRadius),
                    0,
                    0,
                    IconGenerator.colorFor(c),
                    String.valueOf(c),
                    textSize,
                    -1);
        }

        return icon;
    }

    public IconEntry copy() {
        return new IconEntry(rowId, title, url, fileName, icon);
    }

    public IconEntry(long rowId, String title, String url, String fileName) {
        BookmarkStore bookmarkStore = new BookmarkStore();
        Bitmap icon = null;

        // Any exception while opening or reading the file leaves icon null. So does a stream that
        // BitmapFactory cannot decode. In both cases the letter icon from ensureIcon takes over.
        try (FileInputStream inputStream = MyApplication.getInstance().openFileInput(bookmarkStore.fileNameFor(fileName))) {
            icon = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
        }

        icon = ensureIcon(icon, title, url);

        this.rowId = rowId;
        this.title = title;
        this.url = url;
        this.fileName = fileName;
        this.icon = icon;
    }

    public void saveIcon() {
        BookmarkStore bookmarkStore = new BookmarkStore();

        // MODE_PRIVATE replaces any earlier file of that name. icon must be non-null; a
        // NullPointerException or any write error is caught here, so nothing is saved and the
        // caller is not told.
        try (FileOutputStream outputStream = MyApplication.getInstance().openFileOutput(bookmarkStore.fileNameFor(fileName), Context.MODE_PRIVATE)) {
            icon.compress(BookmarkStore.format, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
        }
    }

    public IconEntry(String title, String url, Bitmap icon) {
        // The file name is the url's hashCode in decimal, so a hash of -42 gives "-42" and the
        // same url always maps to the same icon file. url must be non-null because hashCode is
        // called on it.
        this(-1, title, url, Integer.toString(url.hashCode()), ensureIcon(icon, title, url));
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IconEntry that = (IconEntry) o;
        return MediaHelpers.equalsNullSafe(rowId, that.rowId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{rowId});
    }
}
