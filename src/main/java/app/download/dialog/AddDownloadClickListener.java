/*
 * Handles the confirm click of the add-download dialog. It validates the URL field, drops URLs
 * flagged as unsupported, then routes the request by URL type. HLS playlist URLs and DASH manifest
 * URLs start a background fetch, and its listener (M3u8DownloadCallback or
 * MpegDashDownloadCallback) later opens the download options. Any other URL goes straight to
 * DownloadMenuController as a DownloadItem. The typed file name travels with each path, and an
 * empty name makes the file name come from the URL. The dialog is dismissed only after a valid,
 * supported URL has been dispatched.
 */
package app.download.dialog;

import app.adblock.RequestPriority;
import app.download2.DownloadItem;
import app.download2.DownloadMenuController;
import app.hls.RequestRunner;
import app.media.DashClient;
import app.tutorial.UnsupportedSiteDetector;
import app.tutorial.UrlFileNames;
import app.util.ResourceUtils;
import bookmarks.ImportBookmarksListener;
import app.concurrent.AppExecutors;
import storage.Dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;

/**
 * Holds the dialog's views, request and callbacks, all fixed at construction, so one click can
 * read the current field values and close the dialog.
 */
public class AddDownloadClickListener implements View.OnClickListener {
    public final Activity activity;
    public final EditText filenameField;
    public final EditText urlField;
    public final TextInputLayout urlLayout;
    public final Drawable icon;
    public final HttpRequest request;
    public final Dialogs.BookmarkEditCallback dismissCallback;
    public final DownloadDialogs.DialogCallbacks callbacks;
    public final DialogInterface dialog;

    public AddDownloadClickListener(EditText filenameField,
                                    Activity activity,
                                    EditText urlField,
                                    TextInputLayout urlLayout,
                                    HttpRequest request,
                                    Dialogs.BookmarkEditCallback dismissCallback,
                                    DialogInterface dialog,
                                    Drawable icon,
                                    DownloadDialogs.DialogCallbacks callbacks) {
        this.filenameField = filenameField;
        this.activity = activity;
        this.urlField = urlField;
        this.urlLayout = urlLayout;
        this.request = request;
        this.dismissCallback = dismissCallback;
        this.dialog = dialog;
        this.icon = icon;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View view) {
        // Read before validation, so each branch receives the name exactly as typed, possibly
        // empty.
        String outFile = filenameField.getText().toString();
        // A null result means the URL did not pass validation; the click then does nothing else
        // and the dialog stays open so the field can be corrected.
        String url = ResourceUtils.validateRequired(
                activity,
                urlField,
                urlLayout,
                R.string.addDownloadDialogNoUrlErrorMsg
        );
        if (url != null) {
            // When the detector reports the URL as unsupported, the click ends here, again without
            // dismissing the dialog.
            if (!UnsupportedSiteDetector.checkNotSupported(url, new ImportBookmarksListener(urlLayout))) {
                // Combines the typed URL with the dialog's original request; the branch checks
                // below test the URL of this new request, not the raw field text.
                HttpRequest httpRequest = new HttpRequest(url, request);
                // Both fetch branches call callbacks.onFetchStarted() before the task starts. The
                // result listener later reports onSuccess() on its own.
                if (UrlFileNames.isM3u8Url(httpRequest.getUrl())) {
                    callbacks.onFetchStarted();
                    new RequestRunner.SniffTask(
                            new RequestPriority(1),
                            httpRequest,
                            new M3u8DownloadCallback(
                                    activity,
                                    icon,
                                    outFile,
                                    callbacks
                            ),
                            null
                    ).executeOnExecutor(AppExecutors.background);
                } else if (UrlFileNames.isDashUrl(httpRequest.getUrl())) {
                    callbacks.onFetchStarted();
                    new DashClient.FetchTask(
                            new RequestPriority(1),
                            httpRequest,
                            new MpegDashDownloadCallback(
                                    activity,
                                    icon,
                                    outFile,
                                    callbacks
                            ),
                            null
                    ).executeOnExecutor(AppExecutors.background);
                } else {
                    // Plain URLs need no fetch, so the options menu is shown directly and neither
                    // fetch callback is invoked.
                    DownloadItem info;
                    if (outFile.length() > 0) {
                        info = new DownloadItem(outFile, httpRequest);
                    } else { // fill filename automatically
                        info = new DownloadItem(UrlFileNames.resolveFileName(httpRequest.getUrl()), httpRequest,
                                null, -1L);
                    }
                    DownloadMenuController downloadMenuController = new DownloadMenuController(activity,
                            2);
                    downloadMenuController.showDownloadOptions(info);
                }
                // Reached by all three branches; in the two fetch branches the dialog closes while
                // the background task is still running, and its result arrives later through the
                // listener.
                dismissCallback.onConfirm();
                dialog.dismiss();
            }
        }
    }
}
