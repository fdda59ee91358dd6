/*
 * Receives the outcome of the DASH manifest fetch started from the add-download dialog. A fetched
 * manifest becomes a DownloadItem, named by the typed file name when one was entered, with the
 * dialog icon as thumbnail, and the download options are then shown. A failure shows a toast
 * picked by the fetch state. Both outcomes end with onSuccess.
 */
package app.download.dialog;

import app.download2.DownloadItem;
import app.download2.DownloadMenuController;
import app.media.DashClient;
import app.storage.AppUtils;
import image.transcode.GifDrawableEncoder;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.util.Objects;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;

/**
 * Callback for download dialog
 */
public class MpegDashDownloadCallback
        implements DashClient.FetchListener {
    public final String fileName;
    public final Activity activity;
    public final Drawable icon;
    public final DownloadDialogs.DialogCallbacks callbacks;

    public MpegDashDownloadCallback(Activity activity,
                                    Drawable icon,
                                    String fileName,
                                    DownloadDialogs.DialogCallbacks callbacks) {
        this.activity = activity;
        this.icon = icon;
        this.fileName = fileName;
        this.callbacks = callbacks;
    }

    @Override
    public void onFailed(HttpRequest request, DashClient.FetchState state, Object data) {
        request.getUrl();
        Objects.toString(state);
        // Same mapping as the HLS callback: ordinal 1 means not found, 2 means connection lost,
        // and anything else means a corrupted file.
        int ordinal = state.ordinal();
        GifDrawableEncoder.showLongToast(activity,
                ordinal == 1
                        ? R.string.mpegDashFileNotFound
                        : ordinal == 2
                        ? R.string.mpegDashConnectionLost
                        : R.string.mpegDashFileCorrupted);
        callbacks.onSuccess();
    }

    @Override
    public void onFetched(HttpRequest request, DashClient.ManifestResult info, Object data) {
        // Skips all work, including onSuccess, when the activity is no longer alive by the time
        // the manifest arrives.
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }
        DownloadItem item;
        if (fileName.length() > 0) {
            // Only the manifest part of the fetch result is stored in the item.
            item = new DownloadItem(fileName, request, info.manifest);
        } else { // fill filename automatically
            item = new DownloadItem(request, info.manifest);
        }
        item.thumbnail = icon;
        DownloadMenuController downloadMenuController = new DownloadMenuController(activity,
                2);
        downloadMenuController.showDownloadOptions(item);
        callbacks.onSuccess();
    }

}
