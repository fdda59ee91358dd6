/*
 * Receives the outcome of the HLS playlist fetch started from the add-download dialog. On success,
 * whether for an adaptive source or a single media source, it wraps the request and source in a
 * DownloadItem. That item takes the typed file name, or is left to name itself when the name is
 * empty. It then attaches the dialog icon as thumbnail, shows the download options and reports
 * onSuccess. On failure it logs, shows a toast chosen by the failure state, and still reports
 * onSuccess.
 */
package app.download.dialog;

import app.hls.RequestLog;
import app.hls.RequestRunner;
import app.download2.DownloadItem;
import app.download2.DownloadMenuController;
import app.storage.AppUtils;
import image.transcode.GifDrawableEncoder;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;

import playlist.AdaptiveSource;
import playlist.MediaSource;

/**
 * Callback for download dialog
 */
public class M3u8DownloadCallback
        implements RequestRunner.SniffListener {
    public final String fileName;
    public final Activity activity;
    public final Drawable icon;
    public final DownloadDialogs.DialogCallbacks callbacks;

    public M3u8DownloadCallback(
            Activity activity,
            Drawable icon,
            String fileName,
            DownloadDialogs.DialogCallbacks callbacks) {
        this.activity = activity;
        this.icon = icon;
        this.fileName = fileName;
        this.callbacks = callbacks;
    }

    @Override
    public void onAdaptiveSourceLoaded(HttpRequest request, AdaptiveSource hlsSource, Object data) {
        // The fetch finishes after the dialog has closed, so the activity may already be gone; in
        // that case nothing is shown and onSuccess is not reported.
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }
        DownloadItem info;
        if (fileName.length() > 0) {
            info = new DownloadItem(fileName, request, hlsSource);
        } else { // fill filename automatically
            // The constructor without a name leaves naming to DownloadItem.
            info = new DownloadItem(request, hlsSource);
        }
        info.thumbnail = icon;
        DownloadMenuController downloadMenuController = new DownloadMenuController(activity,
                2);
        downloadMenuController.showDownloadOptions(info);
        callbacks.onSuccess();
    }

    @Override
    public void onMediaSourceLoaded(HttpRequest request, MediaSource hlsSource, Object data) {
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }
        DownloadItem info;
        if (fileName.length() > 0) {
            info = new DownloadItem(fileName, request, hlsSource);
        } else { // fill filename automatically
            info = new DownloadItem(request, hlsSource);
        }
        info.thumbnail = icon;
        DownloadMenuController downloadMenuController = new DownloadMenuController(activity,
                2);
        downloadMenuController.showDownloadOptions(info);
        callbacks.onSuccess();
    }

    @Override
    public void onFailed(HttpRequest request, RequestRunner.SniffState state, Object data) {
        RequestLog.log("e", request, state);
        // Ordinal 1 shows the not-found message, ordinal 2 the connection-lost message, and any
        // other state the corrupted-file message.
        int ordinal = state.ordinal();
        GifDrawableEncoder.showLongToast(
                activity,
                ordinal == 1
                        ? R.string.m3u8FileNotFound
                        : ordinal == 2
                        ? R.string.m3u8ConnectionLost
                        : R.string.m3u8FileCorrupted
        );
        // Reported on failure too, so callbacks hear the end of the fetch either way.
        callbacks.onSuccess();
    }
}
