/*
 * Loads the "history" table into a size-limited TabGroup and keeps deletions and inserts in step
 * through a DatabaseWriter queue. The constructor reads all rows, adds copies of them to the group
 * and sets the static nextOrderNumber one above the highest stored order number. trimHistory
 * removes the entries that go beyond the group's limit from memory. It then queues one
 * DatabaseBatch that holds a DeleteHistoryTask for each removed entry. The nested classes carry
 * the row-level update, insert and delete work.
 */
package app.download.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.DatabaseHelper;
import app.db.ops.DatabaseBatch;
import operations.DatabaseUpdate;
import writer.DatabaseWriter;
import app.log.LogUtil;
import browser.SuggestionItem;
import app.model.tabs.TabGroup;
import app.model.tabs.TabOrder;
import app.util.StringFormat;
import settings.AppSettings;

public class HistoryStore {

    public DatabaseWriter writeQueue = DatabaseWriter.create();

    public TabGroup history = new TabGroup(AppSettings.getHistorySize());

    /**
     * Static and shared, and reset by each constructor.
     */
    public static int nextOrderNumber;

    public HistoryStore() {

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query("history", null, null, null, null, null, null);
        List<SuggestionItem> entries = new ArrayList<SuggestionItem>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Columns are read by position as name, url and orderNumber, which is the order
            // InsertHistoryTask writes them in.
            String title = cursor.getString(0);
            String url = cursor.getString(1);
            int orderNumber = cursor.getInt(2);
            SuggestionItem entry = new SuggestionItem(title, url, orderNumber);
            entries.add(entry);
            cursor.moveToNext();
        }
        cursor.close();

        for (SuggestionItem entry : entries) {
            history.tabs.add(entry.copy());
        }

        int max = -1;
        for (SuggestionItem entry : history.tabs) {
            if (entry.count > max) {
                max = entry.count;
            }
        }
        // An empty table leaves max at -1, so numbering starts at 0. Stored counts 2 and 5 give 6.
        nextOrderNumber = max + 1;
    }

    // History

    public final void trimHistory() {
        // Nothing is deleted or queued while the group is within its limit.
        if (history.tabs.size() <= history.limit) {
            return;
        }

        DatabaseBatch batch = new DatabaseBatch();

        // Pick the entries beyond the limit, first in TabOrder
        List<SuggestionItem> removed;
        if (history.tabs.size() <= history.limit) {
            removed = new ArrayList<SuggestionItem>();
        } else {
            // For example, 12 entries with a limit of 10 give a count of 2.
            int count = history.tabs.size() - history.limit;
            ArrayList<SuggestionItem> ordered = new ArrayList<SuggestionItem>(count);
            if (count == 1) {
                // With a single excess entry, one min pass finds the lowest in TabOrder without
                // sorting the whole list.
                ordered.add((SuggestionItem) Collections.min(history.tabs, TabOrder.BY_ORDER));
                removed = ordered;
            } else {
                ordered.addAll(history.tabs);
                Collections.sort(ordered, TabOrder.BY_ORDER);
                // A view over the sorted copy, so removing entries from history.tabs below does
                // not disturb the iteration.
                removed = ordered.subList(0, count);
            }
        }

        for (SuggestionItem entry : removed) {
            history.tabs.remove(entry);
            batch.operations.add(new DeleteHistoryTask(entry));
        }

        try {
            // All the deletes go onto the queue as one item, so they are handed to the writer
            // together.
            writeQueue.queue.put(batch);
        } catch (InterruptedException e) {
            // the write is dropped when interrupted
        }
    }

    // Operations

    public static class UpdateHistoryTitleOp extends DatabaseUpdate {

        public UpdateHistoryTitleOp(String url, String newTitle) {
            // The simple class name is passed as the first argument. Only the "name" column of
            // rows whose url matches is changed.
            super(UpdateHistoryTitleOp.class.getSimpleName(),
                    "history",
                    "url=?",
                    url,
                    titleValues(newTitle));
        }

        private static ContentValues titleValues(String title) {
            ContentValues values = new ContentValues(1);
            values.put("name", title);
            return values;
        }
    }

    public static class InsertHistoryTask implements DatabaseWriter.WriteTask {

        public SuggestionItem entry;

        public InsertHistoryTask(SuggestionItem entry) {
            this.entry = entry;
        }

        @Override
        public void execute(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("name", entry.title);
            values.put("url", entry.url);
            // The in-memory count is stored as the orderNumber column.
            values.put("orderNumber", entry.count);
            long rowId = db.insert("history", null, values);
            if (rowId == -1) {
                new StringBuilder().append(LogUtil.TAG).append("d$b");
            }
        }
    }

    public static class DeleteHistoryTask implements DatabaseWriter.WriteTask {

        public SuggestionItem entry;

        public DeleteHistoryTask(SuggestionItem entry) {
            this.entry = entry;
        }

        @Override
        public void execute(SQLiteDatabase db) {
            // The delete matches by url, so it removes every history row that has this url, not
            // just one.
            db.delete("history",
                    StringFormat.concat("url", "=?"),
                    new String[]{entry.url});
        }
    }
}
