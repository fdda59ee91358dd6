package app.download2;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import app.download.dialog.DownloadDialogs;
import storage.Dialogs;
import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Offers a download found in the browser (a link, an image, a file the page sends) in the
 * add-download dialog.
 */
public final class HttpLauncher {

    /**
     * A null icon shows the dialog without one.
     */
    public static void launch(Activity activity, String fileName, HttpRequest request, Drawable icon) {
        DownloadDialogs.createAddDownloadDialog(activity, icon, fileName, request,
                new Dialogs.DialogHolder(), new DownloadDialogs.EmptyDialogCallbacks()).show();
    }
}
