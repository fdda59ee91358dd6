/*
 * Wraps the autocomplete container found in a content view, whose first child is a RecyclerView
 * that the constructor fills with an AutoCompleteAdapter, a vertical linear layout and divider
 * decoration. Picking a suggestion loads its URL in the current tab through the BrowserTabManager,
 * refreshes that tab, then hides the list and the keyboard. Tapping the container outside a row
 * only hides them. Both paths end in clear(), which makes the container GONE, empties the
 * adapter's lists under the adapter's lock, and then notifies the adapter's observers.
 */
package app.autocomplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserTabManager;
import app.ui.DividerDrawableBuilder;
import browser.adapters.AutoCompleteAdapter;
import decoration.DividerDecoration;
import app.drawable.DividerFactory;
import valnonix.apps.vd.R;
import keyboard.KeyboardUtils;

public class AutoCompleteView {

    public ViewGroup container;
    public BrowserTabManager listener;

    public class HideOnClickListener implements View.OnClickListener {
        public HideOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            AutoCompleteView.this.clear();
            KeyboardUtils.hideKeyboard(AutoCompleteView.this.container);
        }
    }

    public class SuggestionPickListener implements AutoCompleteAdapter.SuggestionListener {
        public final AutoCompleteView owner = AutoCompleteView.this;

        @Override
        public void onSuggestionPicked(String url) {
            AutoCompleteView.this.listener.loadUrlInCurrent(url);
            AutoCompleteView.this.listener.refreshCurrentTab();
            AutoCompleteView.this.clear();
            KeyboardUtils.hideKeyboard(AutoCompleteView.this.container);
        }
    }

    /**
     * The content view must contain autoCompleteViewContainer, and that container's child at index
     * 0 must be a RecyclerView; otherwise the casts here throw.
     */
    public AutoCompleteView(View contentView, BrowserTabManager listener) {
        this.listener = listener;
        ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.autoCompleteViewContainer);
        this.container = viewGroup;
        viewGroup.setOnClickListener(new HideOnClickListener());
        RecyclerView rv = (RecyclerView)container.getChildAt(0);
        // The listener is an inner instance, so suggestion picks reach this object's tab manager
        // and its container.
        rv.setAdapter(new AutoCompleteAdapter(getContext(), new SuggestionPickListener()));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new DividerDecoration(DividerFactory.create(new DividerDrawableBuilder(getContext()),
                R.dimen.browserAutoCompleteDividerStart, R.dimen.browserAutoCompleteDividerEnd)));
    }

    /**
     * Reads the adapter back from the RecyclerView on each call instead of keeping it in a field.
     */
    public final AutoCompleteAdapter getAdapter2() {
        RecyclerView rv = (RecyclerView)container.getChildAt(0);
        return (AutoCompleteAdapter)rv.getAdapter();
    }

    public final Context getContext() {
        return container.getContext();
    }

    /**
     * Returns early unless the container is VISIBLE, so a repeated call, or a call while it is
     * INVISIBLE, leaves the adapter's data untouched.
     */
    public void clear() {
        if (!isVisible()) return;
        container.setVisibility(View.GONE);
        AutoCompleteAdapter adapter = getAdapter2();
        // Locking on the adapter means code that also synchronizes on it sees the prefix and all
        // three lists reset together.
        synchronized (adapter) {
            AutoCompleteAdapter.SuggestionFilter filterCallback = adapter.filter;
            filterCallback.lastPrefix = null;
            adapter.historySuggestions.clear();
            adapter.filteredSuggestions.clear();
            adapter.searchHistory.clear();
        }
        // Notify the adapter's observers.
        adapter.notifyDataSetChanged();
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Replaces only the top margin and keeps the other three. The container's layout params must
     * be MarginLayoutParams. Setting them back makes the view pick up the change.
     */
    public void setTopMargin(int top) {
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) this.container.getLayoutParams();
        margins.setMargins(margins.leftMargin, top, margins.rightMargin, margins.bottomMargin);
        this.container.setLayoutParams(margins);
    }

}
