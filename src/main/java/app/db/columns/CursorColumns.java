package app.db.columns;

import android.content.ContentValues;

import browser.IconEntry;

/**
 * Maps rows of the "bookmark" table to column values.
 */
public class CursorColumns {
    public static final int initFlag = 0;

    /**
     * The icon column holds the icon's file name, not the bitmap.
     */
    public static ContentValues toValues(IconEntry bookmark) {
        ContentValues values = new ContentValues(4);
        values.put("id", Long.valueOf(bookmark.rowId));
        values.put("name", bookmark.title);
        values.put("url", bookmark.url);
        values.put("icon", bookmark.fileName);
        return values;
    }
}
