/*
 * Starts a background file transfer into the configured download directory, as either a copy or a
 * move. Both entry points build a FileOperations from the app's media component, the directory
 * from settings and a callback that does nothing. Each then runs a CopyTask with the chosen
 * operation on the serial executor, so transfers run one at a time. No result reaches the caller.
 */
package app.download4;

import android.content.Context;

import media.MediaScanner;

import valnonix.apps.vd.application.MyApplication;

import app.concurrent.AppExecutors;

import settings.AppSettings;

import task.FileOperations;

public class DownloadStarter {
    public static void startDownload(Context context) {
        MediaScanner component;
        String directory;
        NoOpCallback callback;
        FileOperations operations = new FileOperations(
                context,
                component = MyApplication.getInstance().getAppComponent(),
                directory = AppSettings.getDownloadDirectory(),
                callback = new NoOpCallback());
        // The operation and the FileOperations share the same component, directory and callback
        // objects.
        FileOperations.CopyOperation copyOp = new FileOperations.CopyOperation(
                component,
                directory,
                callback);

        new FileOperations.CopyTask(
                operations.context,
                operations.path,
                copyOp,
                operations.callback).executeOnExecutor(AppExecutors.serial,
                new Void[0]);
    }

    /**
     * The private constructor limits creation to this class; all behaviour comes from
     * EmptyOperationListener.
     */
    public static class NoOpCallback extends FileOperations.EmptyOperationListener {
        private NoOpCallback() {
        }
    }

    public static void startExternalDownload(Context context) {
        MediaScanner component;
        String directory;
        NoOpCallback callback;
        FileOperations operations = new FileOperations(
                context,
                component = MyApplication.getInstance().getAppComponent(),
                directory = AppSettings.getDownloadDirectory(),
                callback = new NoOpCallback());
        FileOperations.MoveOperation moveOp = new FileOperations.MoveOperation(
                component,
                directory,
                callback);

        // CopyTask also runs the move; the operation passed in is the only difference from
        // startDownload.
        new FileOperations.CopyTask(
                operations.context,
                operations.path,
                moveOp,
                operations.callback).executeOnExecutor(AppExecutors.serial,
                new Void[0]);
    }
}
