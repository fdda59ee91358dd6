/*
 * Renames a file in the adapter's current folder after checking the new name, then updates the
 * media index, clears the selection and reloads the listing.
 */
package app.filebrowser;

import validation.InvalidNameException;
import app.files.FileDialogs;
import app.media2.FileUtils;
import media.MediaScanner;
import app.folders.Folder;
import app.storage.StorageUtils;

import java.io.File;
import java.io.IOException;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

public class RenameListener implements FileDialogs.RenameAction {
	public final FileListAdapter adapter;

	public RenameListener(FileListAdapter adapter1) {
		adapter=adapter1;
	}

	@Override
	public void rename(String newFileName, File oldFile) throws InvalidNameException, IOException {
		// When Folder.contains accepts the file's parent, a non-empty name gets the temp prefix
		// first, so the same-name and exists checks compare prefixed names.
		if (Folder.contains(oldFile.getParent()) && newFileName.length() != 0) {
			newFileName = StorageUtils.addTempPrefix(newFileName);
		}
		File newFile = FileListAdapter.resolveFile(adapter, newFileName);
		String oldFileName = oldFile.getName();
		// The checks run in this order: empty, unchanged, already taken. Each throws with a
		// localized message and leaves the file untouched.
		if (newFileName.length() == 0) {
			throw new InvalidNameException(adapter.activity.getString(R.string.renameNoNameError));
		} else if (newFileName.equals(oldFileName)) {
			throw new InvalidNameException(adapter.activity.getString(R.string.renameSameNameError));
		} else if (FileListAdapter.resolveFile(adapter, newFileName).exists()) {
			throw new InvalidNameException(adapter.activity.getString(R.string.renameAlreadyExistsError));
		}
		boolean success;
		String tag = FileUtils.TAG;
		success = oldFile.renameTo(newFile);
		if (!success) {
			throw new IOException("Can't rename, unknown file error");
		}
		MediaScanner mediaScanner = MyApplication.getInstance().getAppComponent();
		String oldPath = oldFile.getAbsolutePath();
		String newPath = newFile.getAbsolutePath();
		// The new path is scanned and the old entry removed, so the media index lists the file
		// only under its new name.
		mediaScanner.scanPath(newPath);
		mediaScanner.deleteMedia(oldPath);

		adapter.selectedFiles.clear();
		adapter.refresh();
	}
}
