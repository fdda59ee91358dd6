/*
 * Presents the storage roots as a spinner in the action bar and turns the user's choice into
 * navigation. The constructor maps the initial path to its storage root's index, builds the
 * spinner with a StoragePathAdapter and selects that index. Later, a selection at a different
 * index updates selectedIndex and asks the fragment handler to navigate to that storage path.
 * setSelectedPath updates selectedIndex before moving the spinner, so it does not trigger
 * navigation.
 */
package app.storage.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.fileview.FileViewContainerFragment;
import app.search.ToolbarHolder;

import bookmarks.ImportBookmarksListener;

import components.AppComponents;

import java.util.List;

import valnonix.apps.vd.R;

import resolver.PathResolver;

import androidx.appcompat.app.ActionBar;

public class StoragePickerPresenter extends BasePickerPresenter {

    public interface SelectionListener {
    }

    /**
     * The listener compares each selection against this index, so selections already recorded here
     * do not navigate.
     */
    public int selectedIndex;
    public Spinner spinner;
    public SelectionListener listener;

    public StoragePickerPresenter(ActionBar host, ToolbarHolder storageList, String initialPath, SelectionListener listener) {
        super(host, storageList);
        this.listener = listener;
        // Set before setSelection, so the spinner's initial selection matches it and does not
        // navigate.
        this.selectedIndex = findStorageIndex(initialPath);

        spinner = (Spinner) LayoutInflater.from(storageView.getContext()).inflate(R.layout.storage_list, null);
        spinner.setAdapter(new StoragePathAdapter(new ImportBookmarksListener(this)));
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener());
        spinner.setSelection(selectedIndex);
    }

    public final int findStorageIndex(String initialPath) {
        List<String> storages = AppComponents.getInstance().getStoragePaths();
        PathResolver pathResolver = (PathResolver) AppComponents.getInstance().backend;
        // Resolves the path to its storage root, then finds that root in the storage list; e.g. a
        // path under the second storage root gives 1.
        int index = storages.indexOf(pathResolver.getStorageRoot(initialPath, pathResolver.storageRoots));
        // An unknown root falls back to the first storage, so the result is never -1.
        if (index == -1)
            index = 0;
        return index;
    }

    @Override
    public void setSelectedPath(String path) {
        int index = findStorageIndex(path);
        if (index != -1) {
            selectedIndex = index;
            spinner.setSelection(index);
        }
    }

    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != selectedIndex) {
                selectedIndex = position;
                SelectionListener listener = StoragePickerPresenter.this.listener;
                StoragePickerPresenter presenter = StoragePickerPresenter.this;

                // Reads the real path for the chosen row from the adapter, not its display name,
                // and hands it to the fragment handler; the listener must be a
                // StorageSelectionHandler or the cast throws.
                String selectedPath = ((BasePathAdapter) presenter.spinner.getAdapter()).getSelectedPath();
                ((FileViewContainerFragment.StorageSelectionHandler) listener).fragment.navigateTo(selectedPath);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) { }
    }
}
