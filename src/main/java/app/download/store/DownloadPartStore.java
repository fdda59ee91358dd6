/*
 * Keeps the rows of download_parts in a ChunkInfoCache and mirrors changes to the DatabaseWriter
 * queue under Locks.LOCK. The constructor loads every row, then deletes the parts whose id has no
 * download in the download DAO. PartUpdate writes a part's progress columns. After that write has
 * run on the writer, it puts the part back into the cache of the store that DaoProvider.getM3u8Dao
 * returns, which is this class.
 */
package app.download.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DaoProvider;
import app.db.DatabaseHelper;
import app.util.GlUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cache.ChunkInfoCache;
import locks.Locks;
import model.ChunkInfo;
import model.DownloadItem;
import operations.DatabaseDelete;
import operations.DatabaseInsert;
import operations.DatabaseUpdate;
import writer.DatabaseWriter;

public class DownloadPartStore {
    public ChunkInfoCache partStore = new ChunkInfoCache();
    public DatabaseWriter writer = DatabaseWriter.getInstance();

    public static class PartUpdate extends DatabaseUpdate {
        public ChunkInfo part;

        public PartUpdate(ChunkInfo part) {
            // Only the row whose id and partId both match is updated, so the other parts of the
            // same download are left alone.
            super("n$a", "download_parts", "id=? AND partId=?", new long[]{part.id, part.partId}, createValues(part));
            this.part = part;
        }

        /**
         * A worker takes the part out of the cache while its update is queued, so it queues at most
         * one at a time; once written, the part goes back.
         */
        @Override
        public void execute(SQLiteDatabase db) {
            super.execute(db);
            DownloadPartStore store = DaoProvider.getM3u8Dao();
            synchronized (Locks.LOCK) {
                // The contains check keeps the part from being added twice if it is already back
                // in the cache.
                if (!store.partStore.items.contains(part)) {
                    store.partStore.add(part);
                }
            }
        }

        private static ContentValues createValues(ChunkInfo part) {
            ContentValues values = new ContentValues(3);
            values.put("chunkStart", Long.valueOf(part.chunkStart));
            values.put("chunkPos", Long.valueOf(part.chunkPos));
            values.put("downloaded", Long.valueOf(part.downloaded));
            return values;
        }
    }

    public DownloadPartStore() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("download_parts", null, null, null, null, null, null);
        List<ChunkInfo> items = new ArrayList(cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // All seven columns are read as longs in table order and passed to ChunkInfo in that
            // same order.
            items.add(new ChunkInfo(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6)));
        }
        cursor.close();
        for (ChunkInfo item : items) {
            this.partStore.add(item);
        }
        List<ChunkInfo> items2 = null;
        synchronized (Locks.LOCK) {
            items2 = this.partStore.getAll();
        }
        // Drop parts whose download no longer exists
        List<DownloadItem> downloadItems = DaoProvider.getDownloadDao().getAll();
        // Collecting ids in a set means a download with many orphaned parts triggers one removal,
        // which drops all of them by id.
        Set<Long> ids = new HashSet(items2.size());
        for (ChunkInfo part : items2) {
            DownloadItem owner = null;
            for (DownloadItem downloadItem : downloadItems) {
                if (downloadItem.id == part.id) {
                    owner = downloadItem;
                    break;
                }
            }
            if (owner == null) {
                ids.add(Long.valueOf(part.id));
            }
        }
        for (Long id : ids) {
            removePartsById(id);
        }
    }

    public void removePartsById(long id) {
        synchronized (Locks.LOCK) {
            // Removes every cached part with this id and queues one delete on the id column, which
            // covers all of that download's parts.
            this.partStore.removeById(id);
            this.writer.submit(new DatabaseDelete("download_parts", "id", id));
        }
    }

    public void insert(ChunkInfo item) {
        synchronized (Locks.LOCK) {
            // Unlike the playlist stores, this adds to the cache first and then queues the insert
            // with submit; an item already cached is skipped.
            if (!this.partStore.items.contains(item)) {
                this.partStore.add(item);
                this.writer.submit(new DatabaseInsert("download_parts", GlUtils.toContentValues(item)));
            }
        }
    }
}
