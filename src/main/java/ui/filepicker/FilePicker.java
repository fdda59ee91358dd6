/*
 * Configures and launches a file or folder picker dialog. Callers set the public fields, then call
 * show. show requires a listener and fills defaults for the title, root directory, filter and name
 * formatter. It then copies every setting into the activity-scoped FilePickerViewModel. Finally it
 * replaces any picker already shown under the same fragment tag and adds the new one to the back
 * stack.
 */
package ui.filepicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.util.ResourceUtils;
import filedialog.FilePickerDialog;
import filedialog.FilePickerViewModel;

import java.io.File;
import java.io.FilenameFilter;

import valnonix.apps.vd.R;

public class FilePicker {

    public static class PassthroughNameFormatter implements FileNameFormatter {
        @Override
        public String formatRootName(String displayName) {
            return displayName;
        }
        @Override
        public String formatFolderName(String displayName) {
            return displayName;
        }
        @Override
        public String formatEntryName(String fileName, String displayName) {
            return displayName;
        }
    }

    /**
     * Default filter that accepts every entry.
     */
    public static class AcceptAllFilter implements FilenameFilter {
        @Override
        public boolean accept(File file, String fileName) {
            return true;
        }
    }

    public FragmentActivity activity;
    public FilenameFilter nameFilter;
    public FileNameFormatter nameFormatter;
    public FileSelectListener listener;
    public boolean showFiles = true;
    public boolean showHidden = false;
    public String extensionFilter;
    public String rootDirectory;
    public String title;
    public boolean folderMode;
    /**
     * Save mode asks for the name of a new file, filled in with fileName, in the chosen folder.
     */
    public boolean saveMode;
    /**
     * Prefilled name for the save-mode prompt; copied to the view model as is, null included.
     */
    public String fileName;

    public FilePicker(FragmentActivity activity) {
        this.folderMode = false;
        this.activity = activity;
    }

    public void show() {
        // Fails before any field is changed; the defaults below are applied only when a listener
        // is present.
        if(listener == null) {
            throw new RuntimeException("File select listener not set");
        }

        if(title == null || title.isEmpty()) {
            title = ResourceUtils.getString(R.string.filePickerDialogTitle);
        }

        if(rootDirectory == null || rootDirectory.isEmpty()) {
            // The default root is the app-specific external files directory.
            this.rootDirectory = activity.getExternalFilesDir(null).getAbsolutePath();
        }

        if(nameFilter == null) {
            this.nameFilter = new AcceptAllFilter();
        }

        if(nameFormatter == null) {
            this.nameFormatter = new PassthroughNameFormatter();
        }

        DialogFragment fileFolderPickerDialog = new FilePickerDialog();

        final int dialogId = FilePickerDialog.ID;
        // The view model is scoped to the activity, so any fragment of this activity that requests
        // FilePickerViewModel gets this same instance and these settings.
        FilePickerViewModel filePickerViewModel = new ViewModelProvider(activity).get(FilePickerViewModel.class);
        filePickerViewModel.title = title;
        filePickerViewModel.rootDirectory = rootDirectory;
        filePickerViewModel.extensionFilter = extensionFilter;
        filePickerViewModel.nameFilter = nameFilter;
        filePickerViewModel.nameFormatter = nameFormatter;
        filePickerViewModel.listener = listener;
        filePickerViewModel.showFiles = showFiles;
        filePickerViewModel.showHidden = showHidden;
        filePickerViewModel.folderMode = folderMode;
        filePickerViewModel.saveMode = saveMode;
        filePickerViewModel.fileName = fileName;

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A picker left from an earlier show is removed in the same transaction, so at most one is
        // attached under this tag.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("filePickerDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // With this back stack entry, pressing back pops the transaction and removes the dialog.
        ft.addToBackStack(null);

        // Show the dialog through the prepared transaction.
        // This tag must match the lookup above, or an old picker would not be removed.
        fileFolderPickerDialog.show(ft, "filePickerDialog");
    }
}
