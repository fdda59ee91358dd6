package app.download.store;

import playlist.PlaylistDao;

/**
 * The store of download_files under the name DaoProvider and the download workers use.
 */
public class DownloadStats extends PlaylistDao {
}
