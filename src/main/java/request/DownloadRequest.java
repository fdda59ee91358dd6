package request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.downloadmanager.DownloadService;

/**
 * Builds the intents DownloadService handles and sends them to it.
 */
public class DownloadRequest {
    public Context context;

    public DownloadRequest() {
        this.context = MyApplication.getInstance();
    }

    /**
     * A start request for a download saved at filePath. The request to fetch is added by
     * withHttpRequest.
     */
    public Intent createIntent(String filePath) {
        Intent intent = new Intent("DOWNLOAD_START_REQ", null, context, DownloadService.class);
        intent.putExtra("FILEPATH_PARAM", filePath);
        return intent;
    }

    public Intent withHttpRequest(Intent intent, HttpRequest request) {
        intent.putExtra("REQUEST_PARAM", request);
        return intent;
    }

    /**
     * A request about one stored download: pause, resume, restart or remove.
     */
    public Intent build(String action, long downloadId) {
        Intent intent = new Intent(action, null, context, DownloadService.class);
        intent.putExtra("DOWNLOAD_ID_PARAM", downloadId);
        return intent;
    }

    /**
     * From API 26 the service is started in the foreground; it calls startForeground on every
     * start.
     */
    public void send(Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Restores what was stored before the process ended, then resumes what may run again.
     */
    public void restoreDownloads() {
        send(new Intent("DOWNLOAD_RESTORE_DOWNLOADS_IND", null, context, DownloadService.class));
    }

    /**
     * Resumes downloads stopped for the network or for storage access.
     */
    public void resumeDownloads() {
        send(new Intent("DOWNLOAD_RESUME_DOWNLOADS_IND", null, context, DownloadService.class));
    }
}
