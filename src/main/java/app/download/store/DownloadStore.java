/*
 * Holds every row of the download table in a map keyed by id, serves reads from it, and queues
 * each change to the DatabaseWriter so the table follows. The constructor loads the table and sets
 * the next free id. Reads return copies, so callers cannot alter the stored items. Each setter
 * changes the stored item under Locks.LOCK and queues a DatabaseUpdate subclass that rewrites just
 * the affected columns of that row. Removing a download queues DeleteDownloadOp, which deletes the
 * row and has other stores drop rows with the same id.
 */
package app.download.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DaoProvider;
import app.db.DatabaseHelper;
import app.media2.FileUtils;
import app.storage.StorageUtils;
import app.util.StringFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import locks.Locks;
import valnonix.apps.libcommon.http.HttpRequest;
import model.DownloadItem;
import model.SegmentInfo;
import operations.DatabaseInsert;
import operations.DatabaseUpdate;
import writer.DatabaseWriter;

public class DownloadStore {
    /**
     * Static, so every instance shares it; the constructor sets it from the loaded ids, and insert
     * hands it out and moves it on.
     */
    public static long nextId;
    public static final int defaultFlag;
    /**
     * Owns the stored items: getItem, getItemByRequest and getAll return copies, and the setters
     * change these objects directly.
     */
    public Map<Long, DownloadItem> items = new HashMap();
    public DatabaseWriter writer;

    /**
     * Writes only the aux_progress column of the row with the given id.
     */
    public static class AuxProgressUpdate extends DatabaseUpdate {
        public AuxProgressUpdate(long id, long auxProgress) {
            super(DownloadedUpdate.class.getSimpleName(), "download", "id=?", id, createValues(auxProgress));
        }

        private static ContentValues createValues(long auxProgress) {
            ContentValues values = new ContentValues(1);
            values.put("aux_progress", Long.valueOf(auxProgress));
            return values;
        }
    }

    /**
     * Runs on the writer with its database. It deletes the download row at once, then calls
     * removal methods on five other stores with the same id, so rows tied to the download go as
     * well. Through getM3u8Dao, the part store drops its cached parts and queues a delete of them,
     * which runs later on the writer.
     */
    public static class DeleteDownloadOp implements DatabaseWriter.WriteTask {
        public long downloadId;

        public DeleteDownloadOp(long downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        public void execute(SQLiteDatabase database) {
            String downloadId = Long.toString(this.downloadId);
            // The id is bound as a string argument to the placeholder in the selection.
            database.delete("download", StringFormat.concat("id", "=?"), new String[]{downloadId});
            DaoProvider.getM3u8Dao().removePartsById(this.downloadId);
            DaoProvider.getPlaylistDao().removeById(this.downloadId);
            DaoProvider.getFileDao().removePlaylistById(this.downloadId);
            DaoProvider.getPartDao().removePlaylistById(this.downloadId);
            DaoProvider.getMpegDashDao().removeById(this.downloadId);
        }
    }

    /**
     * Unchecked, so callers of getItem and getItemByRequest are not forced to catch it when no
     * item matches.
     */
    public static class DownloadNotFoundException extends RuntimeException {
    }

    /**
     * Writes only the downloaded column of the row with the given id.
     */
    public static class DownloadedUpdate extends DatabaseUpdate {
        public DownloadedUpdate(long id, long downloaded) {
            super(DownloadedUpdate.class.getSimpleName(), "download", "id=?", id, createValues(downloaded));
        }

        private static ContentValues createValues(long downloaded) {
            ContentValues values = new ContentValues(1);
            values.put("downloaded", Long.valueOf(downloaded));
            return values;
        }
    }

    /**
     * Writes only the path column; setPath queues it after changing the stored item.
     */
    public static class PathUpdate extends DatabaseUpdate {
        public PathUpdate(long id, String path) {
            super(PathUpdate.class.getSimpleName(), "download", "id=?", id, createValues(path));
        }

        private static ContentValues createValues(String path) {
            ContentValues values = new ContentValues(1);
            values.put("path", path);
            return values;
        }
    }

    /**
     * Writes request_url, request_referer and request_origin from the given request.
     */
    public static class RequestUpdate extends DatabaseUpdate {
        public RequestUpdate(long id, HttpRequest request) {
            super(PathUpdate.class.getSimpleName(), "download", "id=?", id, createValues(request));
        }

        private static ContentValues createValues(HttpRequest request) {
            ContentValues values = new ContentValues(2);
            values.put("request_url", request.getUrl());
            values.put("request_referer", request.getReferer());
            values.put("request_origin", request.getOrigin());
            return values;
        }
    }

    /**
     * Writes only the size column.
     */
    public static class SizeUpdate extends DatabaseUpdate {
        public SizeUpdate(long id, long size) {
            super(SizeUpdate.class.getSimpleName(), "download", "id=?", id, createValues(size));
        }

        private static ContentValues createValues(long size) {
            ContentValues values = new ContentValues(1);
            values.put("size", Long.valueOf(size));
            return values;
        }
    }

    /**
     * Writes status and sub_status together, because setStatusAndSubStatus changes both fields at
     * once.
     */
    public static class StatusUpdate extends DatabaseUpdate {
        public StatusUpdate(long id, int status, int subStatus) {
            super(StatusUpdate.class.getSimpleName(), "download", "id=?", id, createValues(status, subStatus));
        }

        private static ContentValues createValues(int status, int subStatus) {
            ContentValues values = new ContentValues(2);
            values.put("status", Integer.valueOf(status));
            values.put("sub_status", Integer.valueOf(subStatus));
            return values;
        }
    }

    static {
        defaultFlag = 0;
    }

    public DownloadStore() {
        this.writer = DatabaseWriter.getInstance();
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("download", null, null, null, null, null, null);
        List<DownloadItem> items = new ArrayList(cursor.getCount());
        // Columns are read by position: id, path, the three request fields, downloaded, size, aux
        // progress, status, and column 9, which goes to the third DownloadItem constructor
        // argument.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String path = cursor.getString(1);
            String url = cursor.getString(2);
            String referer = cursor.getString(3);
            String origin = cursor.getString(4);
            long downloaded = cursor.getLong(5);
            long size = cursor.getLong(6);
            long auxProgress = cursor.getLong(7);
            int status = cursor.getInt(8);
            items.add(new DownloadItem(id, status, cursor.getInt(9), path, new HttpRequest(url, referer, origin), downloaded, size, auxProgress));
        }
        cursor.close();
        for (DownloadItem item : items) {
            this.items.put(Long.valueOf(item.id), item);
        }
        Set<Long> ids = this.items.keySet();
        // The next id is one past the largest loaded id: ids {0, 3, 5} give 6, and an empty table
        // gives 0. Gaps such as 1, 2 and 4 are not filled.
        nextId = ids.isEmpty() ? 0 : 1 + Collections.max(ids);
    }

    /**
     * Returns true when nothing is downloaded yet, or when the part store has entries for the id.
     * Returns false when there is no playlist. Otherwise returns true unless some segment with
     * downloaded bytes can neither resume nor is finished. Segments with no bytes yet never count
     * as missing.
     */
    public boolean isComplete(DownloadItem item) {
        boolean incomplete = false;
        synchronized (Locks.LOCK) {
            if (item.downloaded == 0) {
                return true;
            }
            DownloadPartStore partStore = DaoProvider.getM3u8Dao();
            boolean hasParts;
            // Taking Locks.LOCK again here is allowed because Java monitors are reentrant and this
            // thread already holds it.
            synchronized (Locks.LOCK) {
                hasParts = partStore.partStore.containsId(item.id);
            }
            if (hasParts) {
                return true;
            } else if (!DaoProvider.getPlaylistDao().hasSegments(item.id)) {
                return false;
            } else {
                for (SegmentInfo info : DaoProvider.getPlaylistDao().getSegments(item.id)) {
                    // For example, a segment at position 500 that lacks range support and is not
                    // completed makes the result false. A segment at position 0 is skipped
                    // whatever its flags.
                    if (info.position > 0 && !info.rangeSupported && !info.completed) {
                        incomplete = true;
                        break;
                    }
                }
                return !incomplete;
            }
        }
    }

    public boolean hasItem(long id) {
        boolean containsKey;
        synchronized (Locks.LOCK) {
            containsKey = this.items.containsKey(Long.valueOf(id));
        }
        return containsKey;
    }

    public boolean hasRequest(HttpRequest request) {
        boolean found;
        synchronized (Locks.LOCK) {
            found = false;
            // Linear scan comparing requests with HttpRequest.equals; it stops at the first match.
            for (DownloadItem item : this.items.values()) {
                if (item.request.equals(request)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public void remove(long id) {
        synchronized (Locks.LOCK) {
            // The item leaves the map at once, while the row and the dependent rows are deleted
            // later, when the writer runs DeleteDownloadOp.
            this.items.remove(Long.valueOf(id));
            this.writer.submit(new DeleteDownloadOp(id));
        }
    }

    public void insert(DownloadItem item) {
        synchronized (Locks.LOCK) {
            // An item whose id is already a key is ignored. Otherwise the caller's item gets the
            // new id, so the caller can read it back. The map and the queued insert use a copy, so
            // later changes to the caller's object do not reach the store. With nextId at 6, the
            // item becomes id 6 and nextId moves to 7.
            if (!this.items.containsKey(Long.valueOf(item.id))) {
                long id = nextId;
                nextId = id + 1;
                item.id = id;
                DownloadItem clone = item.copy();
                this.items.put(Long.valueOf(item.id), clone);
                try {
                    this.writer.queue.put(new DatabaseInsert("download", StorageUtils.toContentValues(clone)));
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public DownloadItem getItem(long id) {
        synchronized (Locks.LOCK) {
            if (this.items.containsKey(Long.valueOf(id))) {
                // A copy is returned, so the caller's changes are not saved; an unknown id throws
                // DownloadNotFoundException.
                DownloadItem item = (this.items.get(Long.valueOf(id))).copy();
                return item;
            }
            throw new DownloadNotFoundException();
        }
    }

    public DownloadItem getItemByRequest(HttpRequest request) {
        synchronized (Locks.LOCK) {
            DownloadItem item = null;
            // HashMap iteration order is unspecified, so if several items have equal requests,
            // which one is returned is not fixed.
            for (DownloadItem itemRef : this.items.values()) {
                if (itemRef.request.equals(request)) {
                    item = itemRef;
                    break;
                }
            }
            if (item != null) {
                item = item.copy();
                return item;
            }
            throw new DownloadNotFoundException();
        }
    }

    public List<DownloadItem> getAll() {
        List<DownloadItem> list;
        synchronized (Locks.LOCK) {
            Collection<DownloadItem> items = this.items.values();
            list = new ArrayList(items.size());
            // Each item is copied while the lock is held, so the list is a consistent snapshot
            // that callers may change freely.
            for (DownloadItem item : items) {
                list.add(item.copy());
            }
        }
        return list;
    }

    public void setAuxProgress(long id, long auxProgress) {
        synchronized (Locks.LOCK) {
            // Unknown ids are ignored here and in every setter below. A known id gets both the
            // in-memory field and the queued column write.
            DownloadItem item = (DownloadItem) this.items.get(Long.valueOf(id));
            if (item != null) {
                item.auxProgress = auxProgress;
                try {
                    this.writer.queue.put(new AuxProgressUpdate(id, auxProgress));
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void setAuxValue(long id, long auxValue) {
        synchronized (Locks.LOCK) {
            DownloadItem item = (DownloadItem) this.items.get(Long.valueOf(id));
            if (item != null) {
                // Only the stored item's speed changes. No database write is queued and the
                // constructor does not load it, so the value exists only in memory.
                item.speed = auxValue;
            }
        }
    }

    public void setDownloaded(long id, long downloaded) {
        synchronized (Locks.LOCK) {
            DownloadItem item = (DownloadItem) this.items.get(Long.valueOf(id));
            if (item != null) {
                item.downloaded = downloaded;
                try {
                    this.writer.queue.put(new DownloadedUpdate(id, downloaded));
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * item.name gets the file name with the temp prefix removed, while filePath and the database
     * column get the full path as given.
     */
    public void setPath(long id, String path) {
        synchronized (Locks.LOCK) {
            DownloadItem item = (DownloadItem) this.items.get(Long.valueOf(id));
            if (item != null) {
                item.name = StorageUtils.removeTempPrefix(FileUtils.getFileName(path));
                item.filePath = path;
                try {
                    this.writer.queue.put(new PathUpdate(id, path));
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void setRequest(long id, HttpRequest request) {
        synchronized (Locks.LOCK) {
            DownloadItem item = (DownloadItem) this.items.get(Long.valueOf(id));
            if (item != null) {
                // The request is copied before it is stored, so later changes to the caller's
                // object alter neither the stored request nor the values written.
                item.request = request.copy();
                this.writer.submit(new RequestUpdate(id, item.request));
            }
        }
    }

    public void setSize(long id, long size) {
        synchronized (Locks.LOCK) {
            DownloadItem item = (DownloadItem) this.items.get(Long.valueOf(id));
            if (item != null) {
                item.size = size;
                this.writer.submit(new SizeUpdate(id, size));
            }
        }
    }

    public void setStatus(long id, int status) {
        synchronized (Locks.LOCK) {
            // Status 4 gets sub-status 1000 and any other status gets 0: setStatus(5, 4) becomes
            // setStatusAndSubStatus(5, 4, 1000).
            setStatusAndSubStatus(id, status, status == 4 ? 1000 : 0);
        }
    }

    public void setStatusAndSubStatus(long id, int status, int subStatus) {
        synchronized (Locks.LOCK) {
            DownloadItem item = (DownloadItem) this.items.get(Long.valueOf(id));
            if (item != null) {
                item.status = status;
                // The sub-status is kept in the item's errorCode field and written to the
                // sub_status column.
                item.errorCode = subStatus;
                this.writer.submit(new StatusUpdate(id, status, subStatus));
            }
        }
    }
}
