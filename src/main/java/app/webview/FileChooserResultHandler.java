/*
 * Carries an activity result back to either a WebView file chooser callback or a bookmark-import
 * listener; onShowFileChooser passes it to startActivityWithCallback.
 */
package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.autocomplete.BookmarkPanel;
import app.concurrent.AppExecutors;
import results.ResultActivityStarter;

/**
 * Routes an activity result to one of two targets chosen by the constructor; type records which
 * cast in onResult is valid for target.
 */
public final class FileChooserResultHandler implements ResultActivityStarter.Callback {
    // 0: file chooser callback, 1: bookmark import listener
    public final int type;
    public final Object target;

    public FileChooserResultHandler(ValueCallback<Uri[]> target) {
        this.type = 0;
        this.target = target;
    }

    public FileChooserResultHandler(BookmarkPanel.SyncClickListener target) {
        this.type = 1;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResult(int resultCode, Intent data) {
        switch (type) {
            case 0:
                ValueCallback<Uri[]> filePathCallback = (ValueCallback<Uri[]>) target;
                Uri[] selectedFiles = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                // The callback is called with whatever parseResult returns, including for a
                // cancelled pick.
                filePathCallback.onReceiveValue(selectedFiles);
                return;
            // Every type other than 0 is treated as the import listener.
            default:
                BookmarkPanel.SyncClickListener listener = (BookmarkPanel.SyncClickListener) target;
                // Only RESULT_OK starts an import; the task gets the returned URI and runs on the
                // background executor.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    BookmarkPanel scope = listener.panel;
                    BookmarkPanel.BookmarkImportTask task = new BookmarkPanel.BookmarkImportTask(scope.activity, scope, uri);
                    task.executeOnExecutor(AppExecutors.background);
                }
                return;
        }
    }
}
