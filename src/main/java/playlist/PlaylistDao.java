package playlist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ads.util.AdsUtils;
import app.db.DaoProvider;
import app.db.DatabaseHelper;
import operations.DatabaseDelete;
import operations.DatabaseInsert;
import operations.DatabaseUpdate;
import writer.DatabaseWriter;
import cache.SegmentInfoCache;
import locks.Locks;
import model.DownloadItem;
import model.SegmentInfo;
import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Caches the segment files of playlist downloads by download id, backed by download_files. It uses
 * the same lock and writer as the other download stores.
 */
public class PlaylistDao {
    public SegmentInfoCache pending = new SegmentInfoCache();
    public DatabaseWriter writer = DatabaseWriter.getInstance();

    /**
     * Base of the single-column updates below; the row is matched on both id and fileId.
     */
    public static class SegmentUpdate extends DatabaseUpdate {
        public SegmentInfo segment;

        public SegmentUpdate(String name, SegmentInfo segment, ContentValues values) {
            super(name, "download_files", "id=? AND fileId=?", new long[]{segment.taskId, segment.index}, values);
            this.segment = segment;
        }

        /**
         * A worker takes the segment out of the cache while its update is queued, so it queues at
         * most one at a time; once written, the segment goes back.
         */
        @Override
        public void execute(SQLiteDatabase db) {
            super.execute(db);
            PlaylistDao store = DaoProvider.getPlaylistDao();
            synchronized (Locks.LOCK) {
                if (!store.pending.items.contains(segment)) {
                    store.pending.add(segment);
                }
            }
        }
    }

    public static class ProgressUpdate extends SegmentUpdate {
        public ProgressUpdate(SegmentInfo segment) {
            super(ProgressUpdate.class.getSimpleName(), segment, createValues("downloaded", segment.position));
        }
    }

    public static class SizeUpdate extends SegmentUpdate {
        public SizeUpdate(SegmentInfo segment) {
            super(SizeUpdate.class.getSimpleName(), segment, createValues("size", segment.size));
        }
    }

    public static class RangeUpdate extends SegmentUpdate {
        public RangeUpdate(SegmentInfo segment) {
            super(RangeUpdate.class.getSimpleName(), segment, createValues("resumeAllowed", segment.rangeSupported ? 1 : 0));
        }
    }

    public static class CompletionUpdate extends SegmentUpdate {
        public CompletionUpdate(SegmentInfo segment) {
            super(CompletionUpdate.class.getSimpleName(), segment, createValues("isDownloadFinished", segment.completed ? 1 : 0));
        }
    }

    private static ContentValues createValues(String column, long value) {
        ContentValues values = new ContentValues(1);
        values.put(column, Long.valueOf(value));
        return values;
    }

    public PlaylistDao() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("download_files", null, null, null, null, null, null);
        List<SegmentInfo> items = new ArrayList<SegmentInfo>(cursor.getCount());
        // Columns are read by position: 0 id, 1 fileId, 2-4 url, referer and origin, 5 path,
        // 6 downloaded, 7 size, 8 resumeAllowed, 9 isDownloadFinished.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            HttpRequest request = new HttpRequest(cursor.getString(2), cursor.getString(3), cursor.getString(4));
            items.add(new SegmentInfo(cursor.getLong(0), cursor.getInt(1), request, cursor.getString(5), cursor.getLong(6), cursor.getLong(7), cursor.getInt(8) != 0, cursor.getInt(9) != 0));
        }
        cursor.close();
        for (SegmentInfo item : items) {
            this.pending.add(item);
        }
        // Drop segments whose download no longer exists
        List<DownloadItem> downloadItems = DaoProvider.getDownloadDao().getAll();
        Set<Long> ids = new HashSet<Long>();
        for (SegmentInfo segment : items) {
            boolean found = false;
            for (DownloadItem downloadItem : downloadItems) {
                if (downloadItem.id == segment.taskId) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ids.add(Long.valueOf(segment.taskId));
            }
        }
        for (Long id : ids) {
            removeById(id);
        }
    }

    public boolean hasSegments(long id) {
        synchronized (Locks.LOCK) {
            return this.pending.containsId(id);
        }
    }

    /**
     * The cached segments themselves, in insertion order, so workers update them in place.
     */
    public List<SegmentInfo> getSegments(long id) {
        synchronized (Locks.LOCK) {
            return this.pending.getById(id);
        }
    }

    /**
     * Returns {finished segments, all segments} of one download.
     */
    public long[] getPartCounts(long id) {
        synchronized (Locks.LOCK) {
            long finished = 0;
            List<SegmentInfo> segments = this.pending.getById(id);
            for (SegmentInfo segment : segments) {
                if (segment.completed) {
                    finished++;
                }
            }
            return new long[]{finished, segments.size()};
        }
    }

    /**
     * A segment equal to a cached one is skipped, with no row written.
     */
    public void insert(SegmentInfo segment) {
        synchronized (Locks.LOCK) {
            if (!this.pending.items.contains(segment)) {
                this.pending.add(segment);
                this.writer.submit(new DatabaseInsert("download_files", AdsUtils.toContentValues(segment)));
            }
        }
    }

    public void removeById(long id) {
        synchronized (Locks.LOCK) {
            this.pending.removeById(id);
            this.writer.submit(new DatabaseDelete("download_files", "id", id));
        }
    }
}
