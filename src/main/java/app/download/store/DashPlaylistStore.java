/*
 * Keeps the rows of download_mpeg_dash_playlist_ids in a RepItemCache so reads don't touch the
 * database, and mirrors each change to the DatabaseWriter queue. The constructor loads every row,
 * then removes the entries whose id matches no download from the download DAO. Removals and
 * inserts change the cache and queue the matching write while holding Locks.LOCK, so the cache and
 * the order of queued writes stay in step.
 */
package app.download.store;

import android.database.Cursor;

import app.db.DaoProvider;
import app.db.DatabaseHelper;
import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cache.RepItemCache;
import locks.Locks;
import app.media.MediaStreamInfo;
import model.DownloadItem;
import model.RepItem;
import operations.DatabaseDelete;
import operations.DatabaseInsert;
import writer.DatabaseWriter;

public class DashPlaylistStore {
    public RepItemCache store = new RepItemCache();
    public DatabaseWriter writer = DatabaseWriter.getInstance();

    public DashPlaylistStore() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("download_mpeg_dash_playlist_ids", null, null, null, null, null, null);
        // Rows are first gathered in a list sized from the cursor count, and they are added to the
        // cache only after the cursor is closed.
        List<RepItem> items = new ArrayList(cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // Columns are read by position: 0 is the download id and 1-9 build the stream info.
            // Each column goes to the constructor parameter of the same meaning.
            MediaStreamInfo streamInfo = new MediaStreamInfo(cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(7), cursor.getInt(9), cursor.getInt(5), cursor.getInt(6), cursor.getInt(8));
            items.add(new RepItem(id, streamInfo));
        }
        cursor.close();
        for (RepItem item : items) {
            this.store.add(item);
        }
        List<RepItem> items2 = null;
        synchronized (Locks.LOCK) {
            items2 = this.store.getAll();
        }
        // Drop playlists whose download no longer exists
        List<DownloadItem> downloadItems = DaoProvider.getDownloadDao().getAll();
        // A set, so an id with several playlist entries is deleted once: three entries for id 7
        // with no download give one removePlaylistById(7).
        Set<Long> ids = new HashSet(items2.size());
        for (RepItem playlist : items2) {
            DownloadItem owner = null;
            for (DownloadItem downloadItem : downloadItems) {
                if (downloadItem.id == playlist.id) {
                    owner = downloadItem;
                    break;
                }
            }
            if (owner == null) {
                ids.add(Long.valueOf(playlist.id));
            }
        }
        for (Long id : ids) {
            removePlaylistById(id);
        }
    }

    public void removePlaylistById(long id) {
        synchronized (Locks.LOCK) {
            this.store.removeById(id);
            this.writer.submit(new DatabaseDelete("download_mpeg_dash_playlist_ids", "id", id));
        }
    }

    public void insert(RepItem item) {
        synchronized (Locks.LOCK) {
            // An item the cache already holds is skipped, so no duplicate row is queued. The
            // insert is queued before the cache changes, so if put is interrupted neither the
            // cache nor the table gets the item, and the thread's interrupt flag is set again.
            if (!this.store.items.contains(item)) {
                try {
                    this.writer.queue.put(new DatabaseInsert("download_mpeg_dash_playlist_ids", ResourceUtils.toContentValues(item)));
                    this.store.add(item);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * The answer comes from the cache alone while the lock is held; the database is not queried.
     */
    public List<RepItem> getPlaylists(long id) {
        synchronized (Locks.LOCK) {
            return this.store.getById(id);
        }
    }
}
