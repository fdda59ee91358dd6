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
    public void onFetched(HttpRequest request, DashClient.ManifestResult result, Object data) {
        try {
            DownloadTask2.startDashDownload(task, result, DaoProvider.getPartDao().getPlaylists(task.getId()));
        } catch (Exception e) {
            task.handleError(e);
        }
        task.notifyUpdate();
    }

    @Override
    public void onFailed(HttpRequest request, DashClient.FetchState state, Object data) {
        failLoad(task, state.ordinal(), 2010);
    }

    /**
     * Fails the task for a load that failed in the state of that ordinal, which DashClient.FetchState
     * and RequestRunner.SniffState share: 1 is not found, 2 connection lost, 3 a corrupted file
     * (corruptedCode), any other cancelled.
     */
    public static void failLoad(DownloadTask2 task, int state, int corruptedCode) {
        switch (state) {
            case 1:
                task.fail(2002);
                break;
            case 2:
                task.fail(2004);
                break;
            case 3:
                task.fail(corruptedCode);
                break;
            default:
                task.fail(1000);
                break;
        }
        task.notifyUpdate();
    }
}
