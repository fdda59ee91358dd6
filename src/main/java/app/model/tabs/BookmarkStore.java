package app.model.tabs;

import android.graphics.Bitmap;

import valnonix.apps.vd.application.MyApplication;

/**
 * Bookmark icons, one private app file each, named from the bookmark's icon file name.
 */
public class BookmarkStore {
    public static final Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

    public String fileNameFor(String fileName) {
        return "bookmark_icon_" + fileName;
    }

    /**
     * Deletes the icon file. The upgrade to database version 4 drops the stored icons this way,
     * which are then drawn again from the bookmark titles.
     */
    public boolean processIcon(String fileName) {
        return MyApplication.getInstance().deleteFile(fileNameFor(fileName));
    }
}
