/*
 * Lazily creates and caches one shared instance of each data-access class and hands it out through
 * static getters. Each getter locks on the DaoProvider class. On the first call it builds the
 * object through createDao and stores it in a public static field, and on later calls it returns
 * that same object. createDao instantiates a class reflectively through its no-argument
 * constructor, private ones included, and turns any failure into an unchecked RuntimeException.
 */
package app.db;

import java.lang.reflect.Constructor;

import app.download.store.AdblockWhitelistDao;
import app.download.store.BookmarkStore;
import app.download.store.DashPlaylistStore;
import app.download.store.DownloadPartStore;
import playlist.PlaylistDao;
import app.download.store.DownloadStore;
import app.download.store.DashManifestStore;
import app.download.store.HistoryStore;
import app.download.store.M3u8PlaylistStore;
import app.download.store.StartPageShortcuts;
import app.download.store.TabStore;
import app.dao.SubscriptionDao;
import promo.MainThread;

public class DaoProvider {
    /**
     * Cached instances, one per getter; each stays null until its getter first succeeds, and the
     * field's type, not its name, tells which getter fills it.
     */
    public static DownloadStore downloadDao;
    public static DownloadPartStore m3u8Dao;
    public static PlaylistDao playlistDao;
    public static M3u8PlaylistStore fileDao;
    public static DashPlaylistStore partDao;
    public static DashManifestStore mpegDashDao;
    public static BookmarkStore bookmarkDao;
    public static StartPageShortcuts historyDao;
    public static HistoryStore bookmarkListDao;
    public static TabStore tabDao;
    public static SubscriptionDao adblockDao;
    public static AdblockWhitelistDao adblockWhitelistDao;

    
    /**
     * Builds a new, uncached instance each time it is called, so callers wanting the shared object
     * must use a getter instead; the finally block times the attempt and, when it took 100 ms or
     * more, calls MainThread.isOnMainThread(), on both the success and the failure path.
     */
    public static <DaoType> DaoType createDao(Class<DaoType> cls) {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // An empty parameter array selects the no-argument constructor; a class without one
            // throws NoSuchMethodException, which the catch below rethrows wrapped with the
            // original as cause.
            Constructor<DaoType> declaredConstructor = cls.getDeclaredConstructor(new Class[0]);
            // Needed so classes whose constructor is private or package-private can still be
            // instantiated from here.
            declaredConstructor.setAccessible(true);
            return declaredConstructor.newInstance(new Object[0]);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create DAO, because of exception", e);
        } finally {
            if (System.currentTimeMillis() - currentTimeMillis >= 100) {
                MainThread.isOnMainThread();
            }
        }
    }

    
    /**
     * The method is already synchronized on DaoProvider.class, and the inner block takes that same
     * monitor again, which Java allows because monitors are reentrant. Because the null check and
     * the assignment both happen under the lock, concurrent first calls create only one instance.
     * If createDao throws, the field stays null and the next call tries again.
     */
    public static synchronized SubscriptionDao getSubscriptionDao() {
        SubscriptionDao adblockDao2;
        synchronized (DaoProvider.class) {
            if (adblockDao == null) {
                adblockDao = (SubscriptionDao) createDao(SubscriptionDao.class);
            }
            adblockDao2 = adblockDao;
        }
        return adblockDao2;
    }

    
    /**
     * Same lazy single-instance pattern as getSubscriptionDao; the same holds for every getter below.
     */
    public static synchronized AdblockWhitelistDao getAdblockWhitelistDao() {
        AdblockWhitelistDao adblockWhitelistDao2;
        synchronized (DaoProvider.class) {
            if (adblockWhitelistDao == null) {
                adblockWhitelistDao = (AdblockWhitelistDao) createDao(AdblockWhitelistDao.class);
            }
            adblockWhitelistDao2 = adblockWhitelistDao;
        }
        return adblockWhitelistDao2;
    }

    
    /**
     * Returns the BookmarkStore cached in bookmarkDao, creating it on first use.
     */
    public static synchronized BookmarkStore getBookmarkDao() {
        BookmarkStore bookmarkStore;
        synchronized (DaoProvider.class) {
            if (bookmarkDao == null) {
                bookmarkDao = (BookmarkStore) createDao(BookmarkStore.class);
            }
            bookmarkStore = bookmarkDao;
        }
        return bookmarkStore;
    }

    
    /**
     * Returns a HistoryStore, cached in the field named bookmarkListDao.
     */
    public static synchronized HistoryStore getBookmarkListDao() {
        HistoryStore historyStore;
        synchronized (DaoProvider.class) {
            if (bookmarkListDao == null) {
                bookmarkListDao = (HistoryStore) createDao(HistoryStore.class);
            }
            historyStore = bookmarkListDao;
        }
        return historyStore;
    }

    
    /**
     * Returns a StartPageShortcuts, cached in the field named historyDao.
     */
    public static synchronized StartPageShortcuts getHistoryDao() {
        StartPageShortcuts startPageShortcuts;
        synchronized (DaoProvider.class) {
            if (historyDao == null) {
                historyDao = (StartPageShortcuts) createDao(StartPageShortcuts.class);
            }
            startPageShortcuts = historyDao;
        }
        return startPageShortcuts;
    }

    
    public static synchronized TabStore getTabDao() {
        TabStore tabStore;
        synchronized (DaoProvider.class) {
            if (tabDao == null) {
                tabDao = (TabStore) createDao(TabStore.class);
            }
            tabStore = tabDao;
        }
        return tabStore;
    }

    
    public static synchronized DownloadStore getDownloadDao() {
        DownloadStore downloadStore;
        synchronized (DaoProvider.class) {
            if (downloadDao == null) {
                downloadDao = (DownloadStore) createDao(DownloadStore.class);
            }
            downloadStore = downloadDao;
        }
        return downloadStore;
    }

    
    /**
     * Returns the PlaylistDao from the playlist package, cached in playlistDao.
     */
    public static synchronized PlaylistDao getPlaylistDao() {
        PlaylistDao downloadStats;
        synchronized (DaoProvider.class) {
            if (playlistDao == null) {
                playlistDao = (PlaylistDao) createDao(PlaylistDao.class);
            }
            downloadStats = playlistDao;
        }
        return downloadStats;
    }

    
    /**
     * Returns an M3u8PlaylistStore, cached in fileDao.
     */
    public static synchronized M3u8PlaylistStore getFileDao() {
        M3u8PlaylistStore m3u8PlaylistStore;
        synchronized (DaoProvider.class) {
            if (fileDao == null) {
                fileDao = (M3u8PlaylistStore) createDao(M3u8PlaylistStore.class);
            }
            m3u8PlaylistStore = fileDao;
        }
        return m3u8PlaylistStore;
    }

    
    /**
     * Returns a DashPlaylistStore, cached in partDao.
     */
    public static synchronized DashPlaylistStore getPartDao() {
        DashPlaylistStore dashPlaylistStore;
        synchronized (DaoProvider.class) {
            if (partDao == null) {
                partDao = (DashPlaylistStore) createDao(DashPlaylistStore.class);
            }
            dashPlaylistStore = partDao;
        }
        return dashPlaylistStore;
    }

    
    /**
     * Returns a DashManifestStore, cached in mpegDashDao.
     */
    public static synchronized DashManifestStore getMpegDashDao() {
        DashManifestStore downloadStore2;
        synchronized (DaoProvider.class) {
            if (mpegDashDao == null) {
                mpegDashDao = (DashManifestStore) createDao(DashManifestStore.class);
            }
            downloadStore2 = mpegDashDao;
        }
        return downloadStore2;
    }

    
    /**
     * Returns a DownloadPartStore, cached in m3u8Dao.
     */
    public static synchronized DownloadPartStore getM3u8Dao() {
        DownloadPartStore downloadPartStore;
        synchronized (DaoProvider.class) {
            if (m3u8Dao == null) {
                m3u8Dao = (DownloadPartStore) createDao(DownloadPartStore.class);
            }
            downloadPartStore = m3u8Dao;
        }
        return downloadPartStore;
    }
}
