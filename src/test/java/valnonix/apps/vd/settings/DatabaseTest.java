/*
 * Opens the app database through MyApplication.getDatabase and checks its version, tables and rows
 * with SQL that rows reads back as strings. The first test starts with no file. The other two
 * write an old database by hand with SQLiteDatabase, set its user version to 5 or 2 and close it,
 * so the app's helper upgrades it when it opens the file. freshProcess must run first: it drops
 * the helper's cached instance and open database and deletes the file, otherwise getDatabase would
 * hand back an earlier test's database.
 */
package valnonix.apps.vd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.DatabaseHelper;
import valnonix.apps.vd.application.MyApplication;

/**
 * T2: "database.db" as the app opens it (MyApplication.getDatabase): created at version 8 with the
 * default subscriptions, and upgraded from older versions keeping what those versions kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * The database path in this test's application, where the old databases are written.
     */
    private File file;

    @Before
    public void freshProcess() {
        // A new process starts without the cached helper of an earlier test's application.
        DatabaseHelper.instance = null;
        DatabaseHelper.writableDatabase = null;
        file = RuntimeEnvironment.getApplication().getDatabasePath("database.db");
        // Deleting the file lets each test start with no database, or with only the one it writes
        // itself.
        file.delete();
    }

    @Test
    public void createdAtVersion8WithSeeds() {
        final SQLiteDatabase db = MyApplication.getDatabase();
        assertEquals(8, db.getVersion());
        // Android and SQLite internal tables are left out, and the names are sorted so the list
        // compares as one string.
        final List<String> tables = rows(db, "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%' ORDER BY name");
        assertEquals("[adblock_subscriptions, adblock_whitelist, bookmark, download, download_files, "
                + "download_m3u8_playlists, download_mpeg_dash_manifest_info, download_mpeg_dash_playlist_ids, "
                + "download_parts, history, tabs]", tables.toString());
        // The two seeded subscriptions in id order, each with a last update time of 0.
        assertEquals("[EasyList https://easylist.to/easylist/easylist.txt 0, EasyPrivacy https://easylist.to/easylist/easyprivacy.txt 0]",
                rows(db, "SELECT name || ' ' || url || ' ' || lastUpdateTime FROM adblock_subscriptions ORDER BY id").toString());
    }

    @Test
    public void upgradeFromVersion5KeepsBookmarksHistoryTabsAndAdBlock() {
        // Created at the app's path, this file is what getDatabase opens and upgrades.
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY, path TEXT)");
        // This old download row is gone after the upgrade.
        old.execSQL("INSERT INTO download VALUES (1, '/old')");
        old.execSQL("CREATE TABLE bookmark (id INTEGER PRIMARY KEY,name TEXT NOT NULL,url TEXT NOT NULL,icon TEXT NOT NULL)");
        old.execSQL("INSERT INTO bookmark VALUES (3, 'Example', 'https://example.com/', '')");
        old.execSQL("CREATE TABLE history (name TEXT NOT NULL,url TEXT PRIMARY KEY,orderNumber INTEGER NOT NULL UNIQUE)");
        old.execSQL("INSERT INTO history VALUES ('Page', 'https://example.org/page', 7)");
        old.execSQL("CREATE TABLE tabs (id INTEGER PRIMARY KEY,title TEXT NOT NULL,url TEXT NOT NULL,isSelected INTEGER NOT NULL,isIncognito INTEGER NOT NULL)");
        old.execSQL("INSERT INTO tabs VALUES (1, 'Tab', 'https://example.net/', 1, 0)");
        old.execSQL("CREATE TABLE adblock_subscriptions (id INTEGER PRIMARY KEY,name TEXT NOT NULL,attribution TEXT NOT NULL,url TEXT NOT NULL,lastUpdateTime INTEGER NOT NULL,expireTime INTEGER NOT NULL)");
        old.execSQL("INSERT INTO adblock_subscriptions VALUES (5, 'Mine', '', 'https://lists.example/mine.txt', 10, 20)");
        old.execSQL("CREATE TABLE adblock_whitelist (hostname TEXT PRIMARY KEY)");
        old.execSQL("INSERT INTO adblock_whitelist VALUES ('example.com')");
        // The user version is what the helper compares with 8 to decide on an upgrade.
        old.setVersion(5);
        old.close();

        // The old database was closed above, so the helper opens the file anew.
        final SQLiteDatabase db = MyApplication.getDatabase();
        assertEquals(8, db.getVersion());
        assertEquals("[Example https://example.com/]", rows(db, "SELECT name || ' ' || url FROM bookmark").toString());
        assertEquals("[https://example.org/page 7]", rows(db, "SELECT url || ' ' || orderNumber FROM history").toString());
        assertEquals("[https://example.net/]", rows(db, "SELECT url FROM tabs").toString());
        assertEquals("[Mine]", rows(db, "SELECT name FROM adblock_subscriptions").toString());
        assertEquals("[example.com]", rows(db, "SELECT hostname FROM adblock_whitelist").toString());
        // The download tables of version 8 replace the old ones.
        assertEquals(0, rows(db, "SELECT id FROM download").size());
        assertTrue(rows(db, "SELECT name FROM pragma_table_info('download')").contains("sub_status"));
    }

    @Test
    public void upgradeFromVersion2SeedsNewAdBlockTablesAndKeepsHistoryAndBookmarks() {
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE bookmark (id INTEGER PRIMARY KEY,name TEXT NOT NULL,url TEXT NOT NULL,icon TEXT NOT NULL)");
        // The old default bookmark, which the upgrade removes while Mine stays.
        old.execSQL("INSERT INTO bookmark VALUES (1, 'Video', 'http://youtu.be/S5cR-Wy-f_A', '')");
        old.execSQL("INSERT INTO bookmark VALUES (2, 'Mine', 'https://mine.example/', '')");
        old.execSQL("CREATE TABLE history (name TEXT NOT NULL,url TEXT PRIMARY KEY,orderNumber INTEGER NOT NULL UNIQUE)");
        old.execSQL("INSERT INTO history VALUES ('A', 'https://a.example/', 1)");
        old.execSQL("INSERT INTO history VALUES ('B', 'https://b.example/', 2)");
        old.setVersion(2);
        old.close();

        final SQLiteDatabase db = MyApplication.getDatabase();
        assertEquals(8, db.getVersion());
        // History rows keep their order numbers through the upgrade.
        assertEquals("[https://a.example/, https://b.example/]", rows(db, "SELECT url FROM history ORDER BY orderNumber").toString());
        // Below version 4 the bookmarks stay, but for the old default one.
        assertEquals("[Mine]", rows(db, "SELECT name FROM bookmark").toString());
        // Version 2 had no subscription table; the upgrade creates it with the same two defaults a
        // new database gets.
        assertEquals("[EasyList, EasyPrivacy]", rows(db, "SELECT name FROM adblock_subscriptions ORDER BY id").toString());
    }

    private static List<String> rows(final SQLiteDatabase db, final String sql) {
        final List<String> out = new ArrayList<>();
        // try-with-resources closes the cursor; each row adds only its first column as a string,
        // so the queries concatenate the values they check.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0));
            }
        }
        return out;
    }
}
