package app.download;

import app.db.DaoProvider;
import app.media.DashClient;
import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Receives the manifest of a DASH download and runs the download with the representations stored
 * for it; a manifest that cannot be loaded fails the task.
 */
public class SingleCallback implements DashClient.FetchListener {
    public DownloadTask2 task;

    public SingleCallback(DownloadTask2 task) {
        this.task = task;
    }

    @Override
    public void onFetched(HttpRequest request, DashClient.FetchResult result, Object data) {
        try {
            DownloadTask2.startDashDownload(task, result, DaoProvider.getPartDao().getPlaylists(task.getId()));
        } catch (Exception e) {
            task.handleError(e);
        }
        task.notifyUpdate();
    }

    @Override
    public void onFailed(HttpRequest request, DashClient.FetchState state, Object data) {
        switch (state) {
            case FILE_NOT_FOUND:
                task.fail(2002);
                break;
            case CONNECTION_LOST:
                task.fail(2004);
                break;
            case FILE_CORRUPTED:
                task.fail(2010);
                break;
            default:
                task.fail(1000);
                break;
        }
        task.notifyUpdate();
    }
}
