/*
 * Runs a per-file job over a list of files on an AsyncTask while a progress dialog shows the
 * current file name and progress. doInBackground calls the subclass's processItem for each index
 * in order and stops at the first exception, returning it with its index. onPostExecute then hands
 * that pair to onItemError before calling onTaskFinished and dismissing the dialog. The cancel
 * button sets the shared CancelToken and cancels the task, so the loop stops and onCancelled runs
 * in place of onPostExecute.
 */
package app.convert;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import app.util.ResourceUtils;

import app.cancel.CancelToken;

import android.util.Pair;

import formats.UnidentifiedFormatException;
import formats.UnsupportedFormatException;

import image.transcode.GifDrawableEncoder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import valnonix.apps.vd.R;

import progress.ProgressDialogView;

public abstract class FileTask extends AsyncTask<Void,int[],Pair<Integer,Exception>> {

    /**
     * Held weakly so a running task does not keep the context alive; the UI callbacks skip all
     * their work once the context has been collected.
     */
    public WeakReference<Context> contextRef;
    public List<File> files;
    public CancelToken cancelToken;
    public ProgressDialogView progressDialog;

    public FileTask(Context context, List<File> files, int dialogTitle, int dialogNegativeButton) {
        contextRef = new WeakReference<>(context);
        this.files = files;
        cancelToken = new CancelToken();
        progressDialog = new ProgressDialogView(context, dialogTitle,
                dialogNegativeButton, new CancelClickListener());
    }

    public final boolean isContextAlive() {
        return contextRef.get() != null;
    }

    public abstract void processItem(int fileIndex, CancelToken cancelToken) throws Exception;

    public abstract void onItemError(int fileIndex, Exception e);

    public abstract void onTaskFinished();

    /**
     * Maps the exception type to a message: format exceptions go to reportUnsupportedFormat,
     * IOException to the generic file error, and anything else to the generic error.
     */
    public void reportFileError(int fileIndex, Exception e) {
        String fileName = files.get(fileIndex).getName();
        if (e instanceof UnsupportedFormatException) {
            reportUnsupportedFormat(fileName, ((UnsupportedFormatException) e).format);
        } else if (e instanceof UnidentifiedFormatException) {
            reportUnsupportedFormat(fileName, "");
        } else if (e instanceof IOException) {
            showErrorMessage(R.string.genericFileError, e);
        } else {
            showErrorMessage(R.string.genericError, e);
        }
    }

    @Override public Pair<Integer,Exception> doInBackground(Void... voids) {
        int fileIndex = 0;
        try {
            // Only the first failure is reported. The exception leaves the loop with fileIndex
            // still on the failing file, and later files are not processed. A null result means
            // every file finished or the task was cancelled.
            while (fileIndex < files.size() && !isCancelled()) {
                publishFileProgress(fileIndex, 0, 100);
                processItem(fileIndex, cancelToken);
                fileIndex++;
            }
            return null;
        } catch (Exception e) {
            return new Pair<>(fileIndex, e);
        }
    }

    public void publishFileProgress(int fileIndex, int progress, int total) {
        // The triple is wrapped in an outer array so that onProgressUpdate receives it as
        // progressArray[0], holding file index, progress and total.
        publishProgress(new int[][] {{fileIndex, progress, total}});
    }

    @Override public void onCancelled() {
        if (isContextAlive()) {
            onTaskFinished();
            progressDialog.dialog.dismiss();
        }
    }

    @Override public void onPostExecute(Pair<Integer,Exception> result) {
        if (isContextAlive()) {
            if (result != null) {
                onItemError(result.first, result.second);
            }
            onTaskFinished();
            progressDialog.dialog.dismiss();
        }
    }

    @Override public void onPreExecute() {
        // files must not be empty, since get(0) is read before any work starts.
        progressDialog.nameView.setText(files.get(0).getName());
        progressDialog.dialog.show();
    }

    @Override public void onProgressUpdate(int[]... progressArray) {
        if (isContextAlive()) {
            progressDialog.nameView.setText(files.get(progressArray[0][0]).getName());
            ProgressDialogView view = progressDialog;
            int processed = progressArray[0][1];
            int total = progressArray[0][2];
            // A positive total drives the bar as a percentage and hides the count. With no total,
            // a positive processed value is shown as a plain count instead, and a zero report
            // changes only the name.
            if (total > 0) {
                view.progressBar.setMax(100);
                view.progressBar.setProgress(ResourceUtils.percent(processed, total, 1));
                view.countView.setVisibility(View.GONE);
            } else if (processed > 0) {
                view.countView.setText(Integer.toString(processed));
                view.countView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showErrorMessage(int msgId, Exception e) {
        String message = ResourceUtils.getString(msgId, e.getMessage());
        GifDrawableEncoder.showLongMessage(contextRef.get(), message);
    }

    public final void reportUnsupportedFormat(String fileName, String format) {
        String message;
        if (files.size() > 1) {
            message = ResourceUtils.getString(
                    R.string.fileViewContainerUnsupportedFormatMultipleFilesErrorMsg,
                    format, fileName);
        } else {
            message = ResourceUtils.getString(
                    R.string.fileViewContainerUnsupportedFormatErrorMsg,
                    format);
        }
        GifDrawableEncoder.showLongMessage(contextRef.get(), message);
    }

    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override public void onClick(DialogInterface dialog, int which) {
            // The token lets helpers running inside processItem stop early, while cancel(true)
            // makes isCancelled true so the loop in doInBackground exits.
            cancelToken.cancel();
            cancel(true);
        }
    }

}
