package app.download.store;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.db.DaoProvider;
import app.db.DatabaseHelper;
import operations.DatabaseDelete;
import writer.DatabaseWriter;
import cache.ManifestInfoCache;
import entities.ManifestInfo;
import locks.Locks;
import model.DownloadItem;

/**
 * Caches the DASH manifest info of downloads by download id, backed by
 * download_mpeg_dash_manifest_info. It uses the same lock and writer as the other download stores.
 */
public class DashManifestStore {
    public ManifestInfoCache cache = new ManifestInfoCache();
    public DatabaseWriter writer = DatabaseWriter.getInstance();

    public DashManifestStore() {
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("download_mpeg_dash_manifest_info", null, null, null, null, null, null);
        List<ManifestInfo> items = new ArrayList<ManifestInfo>(cursor.getCount());
        // Columns are read by position: 0 id, 1 minBufferTime, 2 profiles.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            items.add(new ManifestInfo(cursor.getLong(0), cursor.getLong(1), cursor.getString(2)));
        }
        cursor.close();
        for (ManifestInfo item : items) {
            this.cache.add(item);
        }
        // Drop manifest info whose download no longer exists
        List<DownloadItem> downloadItems = DaoProvider.getDownloadDao().getAll();
        Set<Long> ids = new HashSet<Long>();
        for (ManifestInfo info : items) {
            boolean found = false;
            for (DownloadItem downloadItem : downloadItems) {
                if (downloadItem.id == info.id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ids.add(Long.valueOf(info.id));
            }
        }
        for (Long id : ids) {
            removeById(id);
        }
    }

    public void removeById(long id) {
        synchronized (Locks.LOCK) {
            this.cache.removeById(id);
            this.writer.submit(new DatabaseDelete("download_mpeg_dash_manifest_info", "id", id));
        }
    }
}
