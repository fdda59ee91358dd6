/*
 * Shows a dialog that lists one folder at a time and hands the chosen File to the listener kept in
 * FilePickerViewModel. The view model, fetched through the activity, holds the settings and the
 * folder being shown, so the position survives recreation of the dialog. showDirectory rebuilds
 * the entries list and the adapter's labels in the same order, and the click listeners read
 * entries by list position. Tapping a folder opens it and tapping a file selects it; the select
 * button picks the shown folder or, in save mode, a new file named by the text field.
 */
package filedialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storage.DialogBuilder;
import valnonix.apps.vd.R;

/**
 * Lets the user walk the folders below the root directory and pick a file, a folder (folder mode)
 * or the name of a new file (save mode). The settings come from FilePickerViewModel.
 */
public class FilePickerDialog extends DialogFragment {
    public static final int ID = 0x0F11;

    public FilePickerViewModel settings;
    public TextView pathText;
    public ListView listView;
    public EditText fileNameEdit;
    public List<File> entries = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Scoped to the activity, so the settings and the current folder outlive this fragment; a
        // null folder means the walk starts at the root.
        settings = new ViewModelProvider(requireActivity()).get(FilePickerViewModel.class);
        if (settings.currentDirectory == null) {
            settings.currentDirectory = settings.rootDirectory;
        }
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.file_picker_dialog, null);
        pathText = (TextView) view.findViewById(R.id.filePickerPath);
        listView = (ListView) view.findViewById(R.id.filePickerList);
        fileNameEdit = (EditText) view.findViewById(R.id.filePickerFileName);
        fileNameEdit.setVisibility(settings.saveMode ? View.VISIBLE : View.GONE);
        // Only on a fresh dialog, so text the user typed is restored by the view on recreation
        // instead of being overwritten.
        if (settings.saveMode && savedInstanceState == null && settings.fileName != null) {
            fileNameEdit.setText(settings.fileName);
        }
        listView.setOnItemClickListener(new EntryClickListener());

        DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitle(settings.title);
        builder.setView(view);
        // Picking a file in the list is enough; only a folder or a new file needs the button.
        if (settings.folderMode || settings.saveMode) {
            builder.setPositiveButton(R.string.filePickerSelectButton, new SelectClickListener());
        }
        builder.setNegativeButton(R.string.cancelButton, null);
        // Runs after the views are found, since it fills pathText and listView.
        showDirectory(new File(settings.currentDirectory));
        return builder.create();
    }

    public final boolean isRoot(File directory) {
        // Both sides are made absolute, so a relative root still matches the folder it names.
        return directory.getAbsolutePath().equals(new File(settings.rootDirectory).getAbsolutePath());
    }

    /**
     * Folders come first, then the files that pass the filters, each group sorted by name. Below
     * the root, the first entry leads to the parent folder.
     */
    public final void showDirectory(File directory) {
        // Stored before listing, so the select button and a recreated dialog both use the folder
        // now shown.
        settings.currentDirectory = directory.getAbsolutePath();
        pathText.setText(isRoot(directory)
                ? settings.nameFormatter.formatRootName(directory.getName())
                : settings.nameFormatter.formatFolderName(directory.getName()));

        // listFiles gives null for an unreadable folder, which leaves only the parent entry, or
        // none at the root.
        File[] children = directory.listFiles();
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (children != null) {
            // File sorts by its path string, so names are ordered case-sensitively on most file
            // systems.
            Arrays.sort(children);
            for (File child : children) {
                if (!settings.showHidden && child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    folders.add(child);
                } else if (settings.showFiles && !settings.folderMode && accepts(directory, child.getName())) {
                    files.add(child);
                }
            }
        }
        entries.clear();
        List<String> labels = new ArrayList<>();
        // The parent entry goes first in both lists, keeping each label at the same index as its
        // File.
        if (!isRoot(directory) && directory.getParentFile() != null) {
            entries.add(directory.getParentFile());
            labels.add("..");
        }
        for (File folder : folders) {
            entries.add(folder);
            labels.add(settings.nameFormatter.formatFolderName(folder.getName()));
        }
        for (File file : files) {
            entries.add(file);
            labels.add(settings.nameFormatter.formatEntryName(file.getName(), file.getName()));
        }
        listView.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, labels));
    }

    /**
     * The extension test ignores case, so ".mp4" accepts "Clip.MP4"; the name filter must still
     * accept the name afterwards, so nameFilter is expected to be set.
     */
    public final boolean accepts(File directory, String name) {
        if (settings.extensionFilter != null && !settings.extensionFilter.isEmpty()
                && !name.toLowerCase().endsWith(settings.extensionFilter.toLowerCase())) {
            return false;
        }
        return settings.nameFilter.accept(directory, name);
    }

    /**
     * Hands the chosen file to the listener and closes the picker; the next picker starts at its
     * root again.
     */
    public final void select(File file) {
        // Cleared so the next picker opened with these settings begins at the root.
        settings.currentDirectory = null;
        settings.listener.onFileSelected(file);
        dismiss();
    }

    public class EntryClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            File entry = entries.get(position);
            // A folder entry, including the parent entry, opens in place; anything else counts as
            // the choice.
            if (entry.isDirectory()) {
                showDirectory(entry);
            } else {
                select(entry);
            }
        }
    }

    public class SelectClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            File directory = new File(settings.currentDirectory);
            // Outside save mode the button only shows in folder mode, where it picks the folder
            // being shown.
            if (!settings.saveMode) {
                select(directory);
                return;
            }
            String name = fileNameEdit.getText().toString().trim();
            // A blank name selects nothing.
            if (name.isEmpty()) {
                return;
            }
            // A name typed without the picker's extension gets it, so the file can be found again.
            if (settings.extensionFilter != null && !settings.extensionFilter.isEmpty()
                    && !name.toLowerCase().endsWith(settings.extensionFilter.toLowerCase())) {
                // For example "clip" with the filter ".mp4" becomes "clip.mp4", while "CLIP.MP4"
                // stays as typed.
                name = name + settings.extensionFilter;
            }
            select(new File(directory, name));
        }
    }
}
