/*
 * Renames a file from the list's rename dialog. It checks the new name, renames the file on disk,
 * updates the media scanner and reloads the adapter. Any failure is reported as an exception for
 * the dialog to handle.
 */
package app.filebrowser;

import java.io.File;
import java.io.IOException;

import validation.InvalidNameException;
import app.files.FileDialogs;
import app.folders.Folder;
import app.storage.StorageUtils;
import media.MediaScanner;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

public class RenameListener2 implements FileDialogs.RenameAction {
    public final FileListAdapter2.MoreActionsMenu menuHolder;

    public RenameListener2(FileListAdapter2.MoreActionsMenu holder) {
        menuHolder = holder;
    }

    @Override
    public void rename(String newName, File currentFile) throws InvalidNameException, IOException {
        // The temp prefix is added only to non-empty names and only inside folders listed by
        // Folder, so an empty name still reaches the empty-name error.
        if (newName.length() > 0 && Folder.contains(currentFile.getParent())) {
            newName = StorageUtils.addTempPrefix(newName);
        }

        // The target is resolved against the adapter's root, not the file's own parent. A name of
        // "." or ".." points at an existing folder and is rejected below.
        File targetFile = FileListAdapter2.resolveFile(menuHolder.adapter, newName);
        String originalName = currentFile.getName();

        if (newName.length() == 0) {
            throw new InvalidNameException(menuHolder.adapter.activity.getString(R.string.renameNoNameError));
        }

        // The comparison is made after the prefix has been added, against the name on disk.
        if (newName.equals(originalName)) {
            throw new InvalidNameException(menuHolder.adapter.activity.getString(R.string.renameSameNameError));
        }

        if (FileListAdapter2.resolveFile(menuHolder.adapter, newName).exists()) {
            throw new InvalidNameException(menuHolder.adapter.activity.getString(R.string.renameAlreadyExistsError));
        }

        if (!currentFile.renameTo(targetFile)) {
            throw new IOException("Can't rename, unknown file error");
        }

        MediaScanner scanner = MyApplication.getInstance().getAppComponent();

        String fileToDeletePath = currentFile.getAbsolutePath();
        // The new path is scanned and the old path is removed from the media store, and only then
        // is the list reloaded.
        scanner.scanPath(targetFile.getAbsolutePath());
        scanner.deleteMedia(fileToDeletePath);
        menuHolder.adapter.reload();
    }
}
