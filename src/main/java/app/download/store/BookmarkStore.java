/*
 * Keeps an in-memory cache of bookmarks that mirrors the "bookmark" table, and sends every change
 * to that table as a task on its own DatabaseWriter queue. The constructor reads all rows through
 * readAll, fills the IconEntryStore cache and sets the static nextId above the largest cached key.
 * addBookmark and removeBookmark change the cache at once, inside the synchronized method, and
 * only queue the matching database task, so the table catches up later. The nested task classes
 * run their database work through execute(SQLiteDatabase), with the database handed in by the
 * writer.
 */
package app.download.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.DatabaseHelper;
import app.db.columns.CursorColumns;
import operations.DatabaseUpdate;
import writer.DatabaseWriter;
import app.log.LogUtil;
import browser.IconEntry;
import app.model.tabs.IconEntryStore;

public class BookmarkStore {

    public DatabaseWriter writeQueue = DatabaseWriter.create();

    public IconEntryStore cache = new IconEntryStore();

    /**
     * Static, so every BookmarkStore instance shares it, and each constructor resets it. It holds
     * the next rowId to hand out.
     */
    public static long nextId;

    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    public BookmarkStore() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        List<IconEntry> bookmarks = readAll(db);
        for (IconEntry bookmark : bookmarks) {
            cache.add(bookmark);
        }
        Set<Long> keys = cache.tabsById.keySet();
        // The map is keyed by rowId, as removeBookmark shows, so new ids start one past the
        // largest stored id. For example, keys {3, 7} give 8, and an empty cache gives 0.
        nextId = keys.isEmpty() ? 0L : Collections.max(keys) + 1;
    }

    public synchronized boolean containsUrl(String url) {
        // Returns true only when the cache's lookup by url finds an entry.
        return cache.findByKey(url) != null;
    }

    public synchronized void removeBookmark(IconEntry bookmark) {
        cache.tabsById.remove(bookmark.rowId);
        try {
            writeQueue.queue.put(new DeleteBookmarkTask(bookmark));
        } catch (InterruptedException e) {
            // the write is dropped when interrupted
        }
    }

    public synchronized void addBookmark(IconEntry bookmark) {
        boolean exists = false;
        // A linear scan over all cached entries. A bookmark whose url is already cached is ignored
        // and keeps its rowId unchanged.
        for (Map.Entry<Long, IconEntry> entry : cache.tabsById.entrySet()) {
            if (entry.getValue().url.equals(bookmark.url)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            bookmark.rowId = nextId++;
            cache.add(bookmark);
            try {
                // The queued task gets the result of copy() rather than the cached instance.
                writeQueue.queue.put(new InsertBookmarkTask(bookmark.copy()));
            } catch (InterruptedException e) {
                // the write is dropped when interrupted
            }
        }
    }

    public synchronized List<IconEntry> getAll() {
        return cache.getAll();
    }

    // Static

    public static List<IconEntry> readAll(SQLiteDatabase db) {
        // Passing null for every argument selects all columns of all rows. The reads below depend
        // on the column order id, title, url, icon.
        Cursor cursor = db.query("bookmark", null, null, null, null, null, null);
        ArrayList<IconEntry> bookmarks = new ArrayList<IconEntry>(cursor.getCount());
        // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(0);
            String title = cursor.getString(1);
            String url = cursor.getString(2);
            String icon = cursor.getString(3);
            IconEntry bookmark = new IconEntry(id, title, url, icon);
            bookmarks.add(bookmark);
            cursor.moveToNext();
        }
        cursor.close();
        return bookmarks;
    }

    // Operations

    public static class UpdateBookmarkOp extends DatabaseUpdate {

        public UpdateBookmarkOp(IconEntry bookmark) {
            // The update matches the row through "id=?", using the bookmark's rowId.
            super("c", "bookmark", "id=?", bookmark.rowId, CursorColumns.toValues(bookmark));
        }
    }

    public static class InsertBookmarkTask implements DatabaseWriter.WriteTask {

        public IconEntry bookmark;

        public InsertBookmarkTask(IconEntry bookmark) {
            this.bookmark = bookmark;
        }

        @Override
        public void execute(SQLiteDatabase db) {
            long rowId = db.insert("bookmark", null, CursorColumns.toValues(bookmark));
            if (rowId != -1) {
                // The icon is saved only when the insert returned a real row id, not -1.
                bookmark.saveIcon();
            } else {
                new StringBuilder().append(LogUtil.TAG).append("c$b");
            }
        }
    }

    public static class ReplaceBookmarkTask implements DatabaseWriter.WriteTask {

        public IconEntry bookmark;

        public ReplaceBookmarkTask(IconEntry bookmark) {
            this.bookmark = bookmark;
        }

        @Override
        public void execute(SQLiteDatabase db) {
            // Only the icon is rewritten; the table row is left as it is.
            bookmark.saveIcon();
        }
    }

    public static class DeleteBookmarkTask implements DatabaseWriter.WriteTask {

        public IconEntry bookmark;

        public DeleteBookmarkTask(IconEntry bookmark) {
            this.bookmark = bookmark;
        }

        @Override
        public void execute(SQLiteDatabase db) {
            String id = Long.toString(bookmark.rowId);
            db.delete("bookmark", "id=?", new String[]{id});
            // After the row is deleted, the bookmark's fileName is passed to processIcon on a new
            // app.model.tabs.BookmarkStore.
            new app.model.tabs.BookmarkStore().processIcon(bookmark.fileName);
        }
    }
}
