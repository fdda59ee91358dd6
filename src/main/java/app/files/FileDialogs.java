/*
 * Builds two dialogs for the file list: a rename dialog and a sort-order picker. The rename dialog
 * prefills the name field, gives both buttons placeholder handlers and attaches a
 * DialogShowListener that swaps in the real positive-button handler once shown, so a rejected name
 * can keep the dialog open. The sort dialog lists seven options whose positions equal SortOrder
 * values. Picking one goes to SortOrderClickListener, which stores a changed order under the
 * fileSortOrder preference and tells the SortListener.
 */
package app.files;

import app.tutorial.SegmentFiles;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.drawable.InputErrorClearer;

import app.media2.FileUtils;

import app.settings.PrefsEditor;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;

import valnonix.apps.vd.R;

import sort.SortOrder;

import storage.DialogBuilder;
import storage.Dialogs;

import validation.InvalidNameException;

public class FileDialogs {

    /**
     * Returns the dialog without showing it; the caller shows it, and the renaming itself is left
     * to renameAction.
     */
    public static androidx.appcompat.app.AlertDialog createRenameDialog(final Activity activity, final File renamedFile, final RenameAction renameAction) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View dialogLayout = layoutInflater.inflate(R.layout.dialog_rename, null);
        final TextInputLayout nameInputLayout = (TextInputLayout) dialogLayout.findViewById(R.id.nameInputLayout);
        final EditText nameEditText = (EditText) nameInputLayout.findViewById(R.id.name);
        nameEditText.addTextChangedListener(new InputErrorClearer(nameInputLayout));
        // Populate dialog with default name from previous actual name
        if (SegmentFiles.hasPlaylist(renamedFile.getAbsolutePath()) || !renamedFile.isDirectory()) {
            // Reached for files, and for directories where SegmentFiles.hasPlaylist holds; other
            // directories start with an empty field.
            String currentFileName = renamedFile.getName();
            // Prefills with FileUtils.baseName of the name when hasBaseName holds, otherwise with
            // an empty string.
            String newBaseName = FileUtils.hasBaseName(currentFileName) ? FileUtils.concat("", FileUtils.baseName(currentFileName)) : "";
            nameEditText.setText(newBaseName);
        }

        dialogBuilder.setTitle(R.string.renameDialogTitle);
        dialogBuilder.cancelable = true;
        dialogBuilder.setView(dialogLayout);
        // Placeholder handler; the show listener later sets the button view's own click listener,
        // which takes over the positive click.
        dialogBuilder.setPositiveButton(R.string.renameButton, new Dialogs.DialogButton());
        dialogBuilder.setNegativeButton(R.string.cancelButton, new Dialogs.DialogButton());
        androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
        // The show listener needs the dialog itself to look up its positive button after show.
        alertDialog.setOnShowListener(new DialogShowListener(alertDialog, renameAction, nameEditText, renamedFile, nameInputLayout, activity));
        return alertDialog;
    }

    /**
     * Sort order selection listener
     */
    public static class SortOrderClickListener implements DialogInterface.OnClickListener {
        /**
         * Receives the new order only when it differs from the stored one.
         */
        public SortListener sortListener;

        public SortOrderClickListener(SortListener sortListener) {
            this.sortListener = sortListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int newSortOrderValue) {
            SortOrder currentSortOrder = SortSettings.getSortOrder();
            // Stays DEFAULT if no SortOrder has a value equal to the position.
            SortOrder newSortOrder = SortOrder.DEFAULT;
            for (SortOrder sortOrder : SortOrder.values()) {
                if (sortOrder.value == newSortOrderValue) {
                    newSortOrder = sortOrder;
                    break;
                }
            }
            // Choosing the current order writes nothing and does not notify the listener, but the
            // dialog still closes.
            if (currentSortOrder != newSortOrder) {
                // Stores the enum name, which SortSettings.getSortOrder reads back with valueOf.
                PrefsEditor.putString(SortSettings.preferences.preferences, "fileSortOrder", newSortOrder.name());
                sortListener.onSortOrderSelected(newSortOrder);
            }
            dialog.dismiss();
        }
    }

    /**
     * Performs the rename entered in the rename dialog.
     */
    public interface RenameAction {
        void rename(String videoId, File actualFile) throws InvalidNameException, IOException;
    }

    /**
     * Sort order listener
     */
    public interface SortListener {
        void onSortOrderSelected(SortOrder sortOrder);
    }

    /**
     * Creates sort order selection dialog.
     *
     * @param activity        Activity that shows the dialog.
     * @param newSortListener Called when new sort order is selected.
     * @return New sort order alert dialog.
     */
    public static androidx.appcompat.app.AlertDialog createSortDialog(Activity activity, SortListener newSortListener) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setTitle(R.string.fileSortDialogTitle);
        // List positions match the SortOrder values.
        SortOrder sortOrder = SortSettings.getSortOrder();
        // Array positions 0 to 6 must match the SortOrder values, or the preselected entry and the
        // chosen order will not line up.
        String[] sortOptions = new String[7];
        sortOptions[0] = activity.getString(R.string.fileSortDialogDefaultSort);
        sortOptions[1] = activity.getString(R.string.fileSortDialogNameSortAsc);
        sortOptions[2] = activity.getString(R.string.fileSortDialogNameSortDesc);
        sortOptions[3] = activity.getString(R.string.fileSortDialogDateSortAsc);
        sortOptions[4] = activity.getString(R.string.fileSortDialogDateSortDesc);
        sortOptions[5] = activity.getString(R.string.fileSortDialogSizeSortAsc);
        sortOptions[6] = activity.getString(R.string.fileSortDialogSizeSortDesc);
        SortOrderClickListener sortOrderClickListener = new SortOrderClickListener(newSortListener);
        // Single-choice list with the current sort order checked
        // Pre-checks the entry whose position equals the current order's value.
        dialogBuilder.setSingleChoiceItems(sortOptions, sortOrder.value, sortOrderClickListener);
        // The only button is labelled cancel and is added as the positive button; a selection
        // closes the dialog by itself.
        dialogBuilder.setPositiveButton(R.string.cancelButton, new Dialogs.DialogButton());
        return dialogBuilder.create();
    }

}
