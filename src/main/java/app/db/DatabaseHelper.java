/*
 * Opens the app's SQLite file "database.db" at schema version 8 through one shared helper. It
 * creates every table when the database is new and rebuilds tables when an older schema is found.
 * getInstance lazily builds the single helper on the application context. getWritableDatabase
 * keeps the opened database in a static field, and getReadableDatabase returns that same handle.
 * onUpgrade compares the old version against per-table thresholds and drops and recreates each
 * table group that is too old, which discards that group's rows. Bookmarks and adblock
 * subscriptions are the exceptions and get extra handling.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.dao.SubscriptionDao;
import app.download.store.BookmarkStore;
import app.download.store.DownloadStore;
import app.download.store.HistoryStore;
import app.download.store.WorkerTask;
import browser.IconEntry;
import app.log.LogUtil;
import app.runner.TaskRunnable;
import app.db.columns.CursorColumns;
import valnonix.apps.vd.application.MyApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Class simple name, appended after LogUtil.prefix when the create and upgrade paths build
     * their log text.
     */
    public static final String TAG = DatabaseHelper.class.getSimpleName();
    public static DatabaseHelper instance;
    /**
     * Static, so the cached handle is shared by every helper object; close sets it back to null.
     */
    public static SQLiteDatabase writableDatabase;

    /**
     * MyApplication.getInstance() must already return a context when this runs. Raising the
     * version number above 8 makes SQLiteOpenHelper call onUpgrade with the old number on the next
     * open. The null factory selects the default cursor factory.
     */
    public DatabaseHelper() {
        super(MyApplication.getInstance(), "database.db", null, 8);
    }

    
    /**
     * Same lazy single-instance pattern as the getters in DaoProvider: the check and the creation
     * both run under the class lock, so only one helper is ever built.
     */
    public static synchronized DatabaseHelper getInstance() {
        DatabaseHelper databaseHelper;
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                instance = new DatabaseHelper();
            }
            databaseHelper = instance;
        }
        return databaseHelper;
    }

    @Override
    public synchronized void close() {
        // The cache is cleared after the real close, so the next getWritableDatabase reopens the
        // file instead of returning a closed handle.
        super.close();
        writableDatabase = null;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Readers get the same writable handle, so opening for reading never takes a separate
        // read-only path.
        return getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (writableDatabase == null) {
            // The first open goes through SQLiteOpenHelper, which calls onCreate or onUpgrade when
            // needed before returning; the method is synchronized, so two threads cannot open the
            // file at the same time.
            writableDatabase = super.getWritableDatabase();
        }
        return writableDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        new StringBuilder().append(LogUtil.prefix).append(TAG);
        // Static field reads initialize each store class before its tables are created
        int downloadFlag = DownloadStore.defaultFlag;
        sQLiteDatabase.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY,path TEXT NOT NULL,request_url TEXT NOT NULL,request_referer TEXT NOT NULL,request_origin TEXT NOT NULL,downloaded INTEGER NOT NULL,size INTEGER NOT NULL,aux_progress INTEGER NOT NULL,status INTEGER NOT NULL,sub_status INTEGER NOT NULL" + ");");
        // One row per part of a download: the same id repeats, and only the (id, partId) pair must
        // be unique.
        sQLiteDatabase.execSQL("CREATE TABLE download_parts (" + "id" + " INTEGER NOT NULL," + "partId" + " INTEGER NOT NULL," + "chunkStart" + " INTEGER NOT NULL," + "chunkPos" + " INTEGER NOT NULL," + "chunkSize" + " INTEGER NOT NULL," + "nextChunkOff" + " INTEGER NOT NULL," + "downloaded" + " INTEGER NOT NULL," + "PRIMARY KEY (id, partId)" + ");");
        sQLiteDatabase.execSQL("CREATE TABLE download_files (id INTEGER NOT NULL,fileId INTEGER NOT NULL,request_url TEXT NOT NULL,request_referer TEXT NOT NULL,request_origin TEXT NOT NULL,path TEXT NOT NULL,downloaded INTEGER NOT NULL,size INTEGER NOT NULL,resumeAllowed INTEGER NOT NULL,isDownloadFinished INTEGER NOT NULL,PRIMARY KEY (id, fileId)" + ");");
        // Variants of one download are told apart by mediaUrl, so two rows with the same id and
        // the same mediaUrl cannot both be stored.
        sQLiteDatabase.execSQL("CREATE TABLE download_m3u8_playlists (" + "id" + " INTEGER NOT NULL," + "contentType" + " INTEGER NOT NULL," + "codecs" + " TEXT," + "width" + " INTEGER NOT NULL," + "height" + " INTEGER NOT NULL," + "frameRate" + " INTEGER NOT NULL," + "bandwidth" + " INTEGER NOT NULL," + "mediaUrl" + " TEXT NOT NULL," + "PRIMARY KEY (" + "id" + ", " + "mediaUrl" + ")" + ");");
        // The key spans every column, so a row is rejected only as an exact duplicate. mimeType,
        // codecs and language are nullable, and SQLite lets NULLs appear in a non-integer primary
        // key, where NULL values never compare equal.
        sQLiteDatabase.execSQL("CREATE TABLE download_mpeg_dash_playlist_ids (" + "id" + " INTEGER NOT NULL," + "contentType" + " INTEGER NOT NULL," + "mimeType" + " TEXT," + "codecs" + " TEXT," + "language" + " TEXT," + "width" + " INTEGER NOT NULL," + "height" + " INTEGER NOT NULL," + "frameRate" + " INTEGER NOT NULL," + "audioSamplingRate" + " INTEGER NOT NULL," + "bitrate" + " INTEGER NOT NULL," + "PRIMARY KEY (" + "id" + ", " + "contentType" + ", " + "mimeType" + ", " + "codecs" + ", " + "language" + ", " + "width" + ", " + "height" + ", " + "frameRate" + ", " + "audioSamplingRate" + ", " + "bitrate" + ")" + ");");
        sQLiteDatabase.execSQL("CREATE TABLE download_mpeg_dash_manifest_info (" + "id" + " INTEGER PRIMARY KEY," + "minBufferTime" + " INTEGER NOT NULL," + "profiles" + " TEXT" + ");");
        int bookmarkFlag = BookmarkStore.DEFAULT;
        sQLiteDatabase.execSQL("CREATE TABLE bookmark (" + "id" + " INTEGER PRIMARY KEY," + "name" + " TEXT NOT NULL," + "url" + " TEXT NOT NULL," + "icon" + " TEXT NOT NULL" + ");");
        int historyFlag = HistoryStore.nextOrderNumber;
        // url is the key and orderNumber must also be unique, so an insert fails if it repeats
        // either an existing url or an existing orderNumber.
        sQLiteDatabase.execSQL("CREATE TABLE history (" + "name" + " TEXT NOT NULL," + "url" + " TEXT PRIMARY KEY," + "orderNumber" + " INTEGER NOT NULL UNIQUE" + ");");
        sQLiteDatabase.execSQL("CREATE TABLE tabs (id INTEGER PRIMARY KEY,title TEXT NOT NULL,url TEXT NOT NULL,isSelected INTEGER NOT NULL,isIncognito INTEGER NOT NULL" + ");");
        int adblockFlag = SubscriptionDao.initFlag;
        sQLiteDatabase.execSQL("CREATE TABLE adblock_subscriptions (" + "id" + " INTEGER PRIMARY KEY," + "name" + " TEXT NOT NULL," + "attribution" + " TEXT NOT NULL," + "url" + " TEXT NOT NULL," + "lastUpdateTime" + " INTEGER NOT NULL," + "expireTime" + " INTEGER NOT NULL" + ");");
        // Runs only once adblock_subscriptions exists, and before the whitelist table is created.
        SubscriptionDao.populateDefaults(sQLiteDatabase);
        // One row per hostname; inserting the same hostname twice violates the primary key.
        sQLiteDatabase.execSQL("CREATE TABLE adblock_whitelist (hostname TEXT PRIMARY KEY);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        new StringBuilder().append(LogUtil.prefix).append(TAG);
        int downloadFlag = DownloadStore.defaultFlag;
        // The three download tables need version 8; DROP then CREATE leaves them empty, so stored
        // download rows do not survive this upgrade.
        if (8 > i) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS download");
            sQLiteDatabase.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY,path TEXT NOT NULL,request_url TEXT NOT NULL,request_referer TEXT NOT NULL,request_origin TEXT NOT NULL,downloaded INTEGER NOT NULL,size INTEGER NOT NULL,aux_progress INTEGER NOT NULL,status INTEGER NOT NULL,sub_status INTEGER NOT NULL" + ");");
        }
        if (8 > i) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS download_parts");
            sQLiteDatabase.execSQL("CREATE TABLE download_parts (" + "id" + " INTEGER NOT NULL," + "partId" + " INTEGER NOT NULL," + "chunkStart" + " INTEGER NOT NULL," + "chunkPos" + " INTEGER NOT NULL," + "chunkSize" + " INTEGER NOT NULL," + "nextChunkOff" + " INTEGER NOT NULL," + "downloaded" + " INTEGER NOT NULL," + "PRIMARY KEY (id, partId)" + ");");
        }
        if (8 > i) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS download_files");
            sQLiteDatabase.execSQL("CREATE TABLE download_files (id INTEGER NOT NULL,fileId INTEGER NOT NULL,request_url TEXT NOT NULL,request_referer TEXT NOT NULL,request_origin TEXT NOT NULL,path TEXT NOT NULL,downloaded INTEGER NOT NULL,size INTEGER NOT NULL,resumeAllowed INTEGER NOT NULL,isDownloadFinished INTEGER NOT NULL,PRIMARY KEY (id, fileId)" + ");");
        }
        // The playlist and manifest tables need version 7 and are rebuilt empty in the same way.
        if (7 > i) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS download_m3u8_playlists");
            sQLiteDatabase.execSQL("CREATE TABLE download_m3u8_playlists (" + "id" + " INTEGER NOT NULL," + "contentType" + " INTEGER NOT NULL," + "codecs" + " TEXT," + "width" + " INTEGER NOT NULL," + "height" + " INTEGER NOT NULL," + "frameRate" + " INTEGER NOT NULL," + "bandwidth" + " INTEGER NOT NULL," + "mediaUrl" + " TEXT NOT NULL," + "PRIMARY KEY (" + "id" + ", " + "mediaUrl" + ")" + ");");
        }
        if (7 > i) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS download_mpeg_dash_playlist_ids");
            sQLiteDatabase.execSQL("CREATE TABLE download_mpeg_dash_playlist_ids (" + "id" + " INTEGER NOT NULL," + "contentType" + " INTEGER NOT NULL," + "mimeType" + " TEXT," + "codecs" + " TEXT," + "language" + " TEXT," + "width" + " INTEGER NOT NULL," + "height" + " INTEGER NOT NULL," + "frameRate" + " INTEGER NOT NULL," + "audioSamplingRate" + " INTEGER NOT NULL," + "bitrate" + " INTEGER NOT NULL," + "PRIMARY KEY (" + "id" + ", " + "contentType" + ", " + "mimeType" + ", " + "codecs" + ", " + "language" + ", " + "width" + ", " + "height" + ", " + "frameRate" + ", " + "audioSamplingRate" + ", " + "bitrate" + ")" + ");");
        }
        if (7 > i) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS download_mpeg_dash_manifest_info");
            sQLiteDatabase.execSQL("CREATE TABLE download_mpeg_dash_manifest_info (" + "id" + " INTEGER PRIMARY KEY," + "minBufferTime" + " INTEGER NOT NULL," + "profiles" + " TEXT" + ");");
        }
        int bookmarkFlag = BookmarkStore.DEFAULT;
        // Before version 4, every bookmark url is read out first. An old table without a url
        // column yields an empty list instead of failing.
        if (4 > i) {
            Cursor query = sQLiteDatabase.query("bookmark", null, null, null, null, null, null);
            int i3 = CursorColumns.initFlag;
            // Sized from the row count. Looping from moveToFirst on an empty cursor ends at once,
            // because isAfterLast is already true.
            ArrayList arrayList = new ArrayList(query.getCount());
            int columnIndex = query.getColumnIndex("url");
            if (columnIndex == -1) {
                query.close();
                arrayList = new ArrayList();
            } else {
                for (query.moveToFirst(); !query.isAfterLast(); query.moveToNext()) {
                    arrayList.add(query.getString(columnIndex));
                }
                query.close();
            }
            // The cursor is closed in both branches before this thread starts, and the upgrade
            // continues without waiting for TaskRunnable to finish.
            new Thread(new TaskRunnable(arrayList)).start();
            // An upgrade to version 4 or later keeps existing bookmarks; an older target drops
            // and recreates the table empty.
            if (i2 >= 4) {
                // Each bookmark's icon file name goes to processIcon. A row whose url equals the
                // fixed link is then deleted by its rowId, and its icon is passed again to a fresh
                // store.
                app.model.tabs.BookmarkStore iconStore = new app.model.tabs.BookmarkStore();
                for (IconEntry next : BookmarkStore.readAll(sQLiteDatabase)) {
                    iconStore.processIcon(next.fileName);
                    if ("http://youtu.be/S5cR-Wy-f_A".equals(next.url)) {
                        sQLiteDatabase.delete("bookmark", "id=?", new String[]{Long.toString(next.rowId)});
                        new app.model.tabs.BookmarkStore().processIcon(next.fileName);
                    }
                }
            } else {
                // Targets below 4 discard bookmarks by recreating the table empty.
                sQLiteDatabase.execSQL("DROP TABLE IF EXISTS bookmark");
                sQLiteDatabase.execSQL("CREATE TABLE bookmark (" + "id" + " INTEGER PRIMARY KEY," + "name" + " TEXT NOT NULL," + "url" + " TEXT NOT NULL," + "icon" + " TEXT NOT NULL" + ");");
            }
        }
        int historyFlag = HistoryStore.nextOrderNumber;
        if (1 > i) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS history");
            sQLiteDatabase.execSQL("CREATE TABLE history (" + "name" + " TEXT NOT NULL," + "url" + " TEXT PRIMARY KEY," + "orderNumber" + " INTEGER NOT NULL UNIQUE" + ");");
        }
        // Before version 5, WorkerTask.INSTANCE is started on its own thread, and the tabs table
        // is then rebuilt empty.
        if (5 > i) {
            new Thread(WorkerTask.INSTANCE).start();
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS tabs");
            sQLiteDatabase.execSQL("CREATE TABLE tabs (id INTEGER PRIMARY KEY,title TEXT NOT NULL,url TEXT NOT NULL,isSelected INTEGER NOT NULL,isIncognito INTEGER NOT NULL" + ");");
        }
        int adblockFlag = SubscriptionDao.initFlag;
        if (3 > i) {
            // Checks whether adblock_subscriptions existed before it is dropped; z is true only
            // when sqlite_master returned at least one row.
            Cursor rawQuery = sQLiteDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + "adblock_subscriptions" + "'", null);
            boolean z = rawQuery != null && rawQuery.getCount() > 0;
            rawQuery.close();
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS adblock_subscriptions");
            sQLiteDatabase.execSQL("CREATE TABLE adblock_subscriptions (" + "id" + " INTEGER PRIMARY KEY," + "name" + " TEXT NOT NULL," + "attribution" + " TEXT NOT NULL," + "url" + " TEXT NOT NULL," + "lastUpdateTime" + " INTEGER NOT NULL," + "expireTime" + " INTEGER NOT NULL" + ");");
            // Defaults are inserted only when the table did not exist before. An existing table is
            // recreated empty and left without defaults. Example: from version 2 with the table
            // present, it ends up with no rows.
            if (!z) {
                SubscriptionDao.populateDefaults(sQLiteDatabase);
            }
        }
        if (3 > i) {
            // The whitelist is also reset when the stored version is below 3, so every listed
            // hostname is lost.
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS adblock_whitelist");
            sQLiteDatabase.execSQL("CREATE TABLE adblock_whitelist (hostname TEXT PRIMARY KEY);");
        }
    }
}
