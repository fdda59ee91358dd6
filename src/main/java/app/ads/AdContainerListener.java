package app.ads;

/**
 * ads.AdContainerListener under the name FileListAdapter2 imports.
 */
public interface AdContainerListener extends ads.AdContainerListener {
}
