/*
 * Decides what happens to files hidden by the delete snackbar once that snackbar is dismissed.
 */
package app.filebrowser;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.concurrent.AppExecutors;

public class UndoActionCallback extends Snackbar.Callback {
    public final FileListAdapter2.UndoSnackbarHolder holder;

    public UndoActionCallback(FileListAdapter2.UndoSnackbarHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        // event 1: dismissed through the undo action, files stay
        if (event != 1) {
            FileListAdapter2 adapter = holder.adapter;
            // The snapshot keeps the task's list separate from the live hiddenFiles set, which the
            // task's onDeleted changes.
            List<File> files = new ArrayList<>(adapter.hiddenFiles);
            adapter.new UnhideTask(files).executeOnExecutor(AppExecutors.serial, new Void[0]);
        }
    }
}
