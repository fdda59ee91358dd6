package app.download.store;

/**
 * The DASH manifest-info store under the name DaoProvider uses.
 */
public class DownloadStore2 extends DashManifestStore {
}
