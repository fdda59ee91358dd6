/*
 * Loads the "tabs" table into a map keyed by tab id and runs table changes through its own
 * DatabaseWriter. clearTabs empties the map at once and submits a ClearTabsTask, which deletes
 * every row and then acts on the thumbnail directory. SaveTabTask inserts one tab row. When the
 * insert succeeds and the tab has an icon, it also writes that tab's thumbnail file through
 * ThumbnailStorage.
 */
package app.download.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.bridge.AdMessenger;
import app.db.DatabaseHelper;
import operations.DatabaseInsert;
import writer.DatabaseWriter;
import browser.HistoryEntry;
import app.model.tabs.ThumbnailStorage;

public class TabStore {

    public DatabaseWriter writeQueue = DatabaseWriter.create();

    public Map<Integer, HistoryEntry> tabsById;

    public TabStore() {
        tabsById = new HashMap<Integer, HistoryEntry>();

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("tabs", null, null, null, null, null, null);
        List<HistoryEntry> entries = new ArrayList<HistoryEntry>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            String url = cursor.getString(2);
            // Flags are read as integers, where any value other than 0 means true. This matches
            // how the boolean ContentValues written by SaveTabTask are stored.
            boolean active = cursor.getInt(3) != 0;
            boolean incognito = cursor.getInt(4) != 0;
            // Loaded tabs carry no thumbnail, passed as null with type 0.
            HistoryEntry entry = new HistoryEntry(id, title, url, active, incognito, null, 0);
            entries.add(entry);
            cursor.moveToNext();
        }
        cursor.close();

        for (HistoryEntry entry : entries) {
            // Rows that share an id collapse to the last one read.
            tabsById.put(entry.id, entry);
        }
    }

    public synchronized void clearTabs() {
        tabsById.clear();
        writeQueue.submit(new ClearTabsTask());
    }

    // Tasks

    public static class ClearTabsTask implements DatabaseWriter.WriteTask {

        public ClearTabsTask() {
        }

        @Override
        public void execute(SQLiteDatabase db) {
            // Null selection arguments delete every row in the table.
            db.delete("tabs", null, null);

            ThumbnailStorage storage = new ThumbnailStorage();
            // Builds an AdMessenger on the thumbnail directory and calls its deleteCache.
            AdMessenger adMessenger = new AdMessenger(storage.getDirectory());
            adMessenger.deleteCache();
        }
    }

    public static class SaveTabTask implements DatabaseWriter.WriteTask {

        public HistoryEntry tab;

        public SaveTabTask(HistoryEntry tab) {
            this.tab = tab;
        }

        @Override
        public void execute(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("id", tab.id);
            values.put("title", tab.title);
            values.put("url", tab.url);
            values.put("isSelected", tab.selected);
            values.put("isIncognito", tab.incognito);
            DatabaseInsert op = new DatabaseInsert("tabs", values);
            op.execute(db);
            // The thumbnail is written only for a row that was actually inserted, not one that
            // returned -1.
            if (op.rowId != -1) {
                if (tab.hasIcon()) {
                    ThumbnailStorage storage = new ThumbnailStorage();
                    int id = tab.id;
                    Bitmap thumbnail = tab.thumbnail;
                    int thumbnailType = tab.thumbnailType;
                    FileOutputStream stream = null;
                    try {
                        // The directory is created before the file is opened.
                        storage.getDirectory().mkdirs();
                        // Only one thumbnail file per tab is kept
                        storage.getFile(id, 1).delete();
                        storage.getFile(id, 2).delete();
                        File file = storage.getFile(id, thumbnailType);
                        stream = new FileOutputStream(file);
                        // A quality of 75 on the usual 0–100 scale of Bitmap.compress.
                        thumbnail.compress(ThumbnailStorage.FORMAT, 75, stream);
                        stream.flush();
                    } catch (Exception e) {
                        // a thumbnail that cannot be written is skipped
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception e) {
                                // closing errors are ignored
                            }
                        }
                    }
                }
            }
        }
    }
}
