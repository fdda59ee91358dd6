/*
 * Keeps the rows of download_m3u8_playlists in a StreamInfoCache and mirrors changes to the
 * DatabaseWriter queue under Locks.LOCK. The constructor loads every row, then removes the entries
 * whose id has no download in the download DAO. insert queues the database insert before adding to
 * the cache, and getPlaylists answers from the cache alone.
 */
package app.download.store;

import android.database.Cursor;

import app.db.DaoProvider;
import app.db.DatabaseHelper;
import app.storage.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cache.StreamInfoCache;
import locks.Locks;
import model.DownloadItem;
import model.StreamInfo;
import operations.DatabaseDelete;
import operations.DatabaseInsert;
import writer.DatabaseWriter;

public class M3u8PlaylistStore {
    public StreamInfoCache store = new StreamInfoCache();
    public DatabaseWriter writer = DatabaseWriter.getInstance();

    public M3u8PlaylistStore() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("download_m3u8_playlists", null, null, null, null, null, null);
        List<StreamInfo> items = new ArrayList(cursor.getCount());
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Columns are read by position: a long id, then seven values passed to StreamInfo in
            // table order.
            items.add(new StreamInfo(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7)));
        }
        cursor.close();
        for (StreamInfo item : items) {
            this.store.add(item);
        }
        List<StreamInfo> items2 = null;
        synchronized (Locks.LOCK) {
            items2 = this.store.getAll();
        }
        // Drop playlists whose download no longer exists
        List<DownloadItem> downloadItems = DaoProvider.getDownloadDao().getAll();
        // Ids go into a set, so each orphaned id is removed once however many playlists share it.
        Set<Long> ids = new HashSet(items2.size());
        for (StreamInfo playlist : items2) {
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
            this.writer.submit(new DatabaseDelete("download_m3u8_playlists", "id", id));
        }
    }

    public void insert(StreamInfo item) {
        synchronized (Locks.LOCK) {
            // An item already cached is skipped. If put is interrupted, the cache is left
            // unchanged and the interrupt flag is restored, so the caller's thread can still see
            // the interrupt.
            if (!this.store.items.contains(item)) {
                try {
                    this.writer.queue.put(new DatabaseInsert("download_m3u8_playlists", AppUtils.toContentValues(item)));
                    this.store.add(item);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public List<StreamInfo> getPlaylists(long id) {
        synchronized (Locks.LOCK) {
            // The result comes from the cache's getById while the lock is held; the database is
            // not queried.
            return this.store.getById(id);
        }
    }
}
