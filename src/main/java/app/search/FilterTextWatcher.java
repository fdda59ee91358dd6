/*
 * Keeps a file list filtered as the user types. On each text change it reruns the adapter's filter
 * with the whole current text, swaps the adapter's visible list for the filtered result and clears
 * the selection. The before and after callbacks do nothing.
 */
package app.search;

import android.text.Editable;
import android.text.TextWatcher;

import app.filebrowser.FileListAdapter2;

public class FilterTextWatcher implements TextWatcher {

    public final SearchController controller;

    public FilterTextWatcher(SearchController controller) {
        this.controller = controller;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        SearchController.SearchState state = controller.searchState;
        String constraint = s.toString();
        // The controller's search state must be the adapter's EmptyStateCallback; any other type
        // makes this cast throw.
        FileListAdapter2 adapter = ((FileListAdapter2.EmptyStateCallback) state).adapter;
        adapter.fileFilter.applyFilter(constraint);
        // The results are read only after applyFilter() has run, so the visible list reflects this
        // constraint.
        adapter.visibleFiles = adapter.fileFilter.filteredFiles;
        adapter.clearSelectionState();
    }
}
