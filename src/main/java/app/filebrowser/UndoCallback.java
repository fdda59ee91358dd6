/*
 * Finishes a pending delete when its undo snackbar goes away without the undo action being
 * pressed.
 */
package app.filebrowser;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.concurrent.AppExecutors;

public class UndoCallback extends Snackbar.Callback {
	public final FileListAdapter.SnackbarHolder holder;

	public UndoCallback(FileListAdapter.SnackbarHolder holder1) {
		holder=holder1;
	}

	@Override
	public void onDismissed(Snackbar snackbar, int event) {
		// A timeout, swipe or replacement all count as dismissal. hiddenFiles is copied because
		// UnmarkFilesTask later removes entries from it.
		if (event != DISMISS_EVENT_ACTION) {
			FileListAdapter adapter = holder.getAdapter();
			List<File> files = new ArrayList<>(adapter.hiddenFiles);
			adapter.new UnmarkFilesTask(files).executeOnExecutor(AppExecutors.serial, new Void[0]);
		}
	}
}
