package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.ui.listeners.TrackSelectionClickListener;
import app.ui.listeners.VideoControlClickListener;

import valnonix.apps.vd.R;

/**
 * The search field a file list shows in the toolbar. Typing filters the list through the
 * SearchState given by the list's adapter.
 */
public class SearchController {

    /**
     * What the search acts on. FilterTextWatcher reads the adapter through it.
     */
    public interface SearchState {
    }

    public ToolbarHolder toolbarHolder;
    public SearchState searchState;
    public View searchView;

    public SearchController(ToolbarHolder toolbarHolder, LayoutInflater inflater, SearchState searchState) {
        this.toolbarHolder = toolbarHolder;
        this.searchState = searchState;
        // Inflated without a parent. The container attaches it to the toolbar when search opens.
        searchView = inflater.inflate(R.layout.file_vc_search_toolbar, null);
        getSearchEditText().addTextChangedListener(new FilterTextWatcher(this));
        searchView.findViewById(R.id.submitButton).setOnClickListener(new TrackSelectionClickListener(this));
        searchView.findViewById(R.id.clearButton).setOnClickListener(new VideoControlClickListener(this));
    }

    public EditText getSearchEditText() {
        return (EditText) searchView.findViewById(R.id.search);
    }

    /**
     * Keeps the filtered list and only puts the keyboard away.
     */
    public void submit() {
        EditText text = getSearchEditText();
        text.clearFocus();
        InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    }

    /**
     * Clears the query, which shows the whole list again, and gives the toolbar back its own
     * content.
     */
    public void close() {
        submit();
        getSearchEditText().setText("");
        toolbarHolder.clearCurrentView();
        toolbarHolder.customViewContainer.setVisibility(View.GONE);
        toolbarHolder.toolbar.setVisibility(View.VISIBLE);
    }
}
