/*
 * Backs the autocomplete drop-down list: a few plain search phrases from searchHistory come first,
 * followed by page suggestions from filteredSuggestions. SuggestionFilter searches
 * historySuggestions for the typed text on the Filter worker thread and records title and URL
 * match ranges on each Suggestion. On the UI thread, publishResults swaps in the result, shows or
 * clears the owning view and refreshes the list. Binding draws the recorded ranges bold in the
 * theme's secondary color and tags each row with the query or URL that its click listener passes
 * on. buildSuggestions merges shortcuts, bookmarks and optional history into one list with
 * duplicates removed.
 */
package browser.adapters;

import android.view.LayoutInflater;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import app.autocomplete.AutoCompleteView;
import app.db.DaoProvider;
import app.download.store.HistoryStore;
import app.download.store.StartPageShortcuts;
import browser.IconEntry;
import browser.SuggestionItem;
import browser.TitledIcon;
import app.model.tabs.TabGroup;
import app.search2.SearchEngineFactory;
import app.url.FileExtensionUtils;
import app.url.UrlUtils;
import app.util.ResourceUtils;
import app.util.pair.GenericPair;
import app.util2.MediaHelpers;
import comparators.SortComparator;
import settings.AppSettings;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.R;

public class AutoCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: positions below getHistoryCount are search phrase rows and every later position
     * is a suggestion row.
     */
    private static final int ITEM_TYPE_HISTORY = 0;
    private static final int ITEM_TYPE_SUGGESTION = 1;

    /**
     * Static, so it is shared by every adapter; buildSuggestions sorts each source group with it
     * separately.
     */
    public static Comparator<Suggestion> suggestionOrder = SortComparator.BY_NAME;

    /**
     * searchHistory holds the query strings shown as search phrase rows, historySuggestions is the
     * full pool the filter searches, and filteredSuggestions is the visible result that
     * publishResults replaces under the adapter lock.
     */
    public List<String> searchHistory = new ArrayList<>();
    public List<Suggestion> historySuggestions = new ArrayList<>();
    public List<Suggestion> filteredSuggestions = new ArrayList<>();
    public SuggestionFilter filter = new SuggestionFilter();
    public SuggestionListener listener;

    /**
     * Both spans are created once here and applied to every highlighted title and URL.
     */
    public ForegroundColorSpan highlightSpan;
    public StyleSpan boldSpan;


    public AutoCompleteAdapter(Context context, SuggestionListener listener) {
        this.listener = listener;
        // Resolves colorSecondary from the context's theme; MaterialColors throws if the theme
        // does not define it.
        int highlightColor = MaterialColors.getColor(context, R.attr.colorSecondary, "a");
        highlightSpan = new ForegroundColorSpan(highlightColor);
        boldSpan = new StyleSpan(Typeface.BOLD);

    }


    @Override
    public int getItemCount() {
        // Counts the suggestions plus the capped number of phrase rows, so it agrees with
        // getItemViewType and getItem.
        return filteredSuggestions.size() + getHistoryCount();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with 3 queries and 5 suggestions the history count is 2, so positions 0 to 1
        // are phrases and positions 2 to 6 are suggestions.
        return position < getHistoryCount() ? ITEM_TYPE_HISTORY : ITEM_TYPE_SUGGESTION;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case ITEM_TYPE_HISTORY:
                SearchViewHolder searchViewHolder = (SearchViewHolder) holder;

                // Draw item
                String text = (String) getItem(position);
                // The query is shown on its own and again inside the formatted phrase, and it is
                // stored as the row tag that UrlClickListener turns into a search URL.
                searchViewHolder.queryView.setText(text);
                String phrase = ResourceUtils.getString(R.string.browserViewContainerAutoCompleteSearchPhrase, text);
                searchViewHolder.phraseView.setText(phrase);

                // Bind listener and data to view
                searchViewHolder.root.setTag(text);
                break;

            case ITEM_TYPE_SUGGESTION:
                SuggestionViewHolder contentViewHolder = (SuggestionViewHolder) holder;

                // Draw item
                Suggestion holder_ = (Suggestion) getItem(position);

                // The match ranges were computed by SuggestionFilter against title and displayUrl,
                // so they index the same text that is drawn; the url stored as the tag is what
                // PhraseClickListener passes on.
                setHighlightedText(this, contentViewHolder.titleView, holder_.titleMatch, holder_.title);
                setHighlightedText(this, contentViewHolder.urlView, holder_.urlMatch, holder_.displayUrl);

                // Falls back to the bundled default icon when a suggestion has no bitmap.
                if (holder_.icon != null) {
                    contentViewHolder.iconView.setImageBitmap(holder_.icon);
                } else {
                    contentViewHolder.iconView.setImageResource(R.drawable.ic_auto_complete_default_icon);
                }

                // Bind listener and data to view
                contentViewHolder.root.setTag(holder_.url);
                break;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the suggestion type gets the search phrase layout.
        if (viewType == ITEM_TYPE_SUGGESTION) {
            View contentItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_vc_auto_complete_content_item, parent, false);
            return new SuggestionViewHolder(contentItemView);
        } else {
            View searchPhraseItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_vc_auto_complete_search_item, parent, false);
            return new SearchViewHolder(searchPhraseItemView);
        }
    }


    /**
     * Returns a String for phrase positions and a Suggestion for the rest, so callers cast
     * according to the view type. Example: with a history count of 2, position 3 maps to
     * filteredSuggestions.get(1).
     */
    public final Object getItem(int position) {
        int historyCount = getHistoryCount();
        return position < historyCount ? searchHistory.get(position) : filteredSuggestions.get(position - historyCount);
    }


    // At most two search phrases are shown while there are matching suggestions
    public final int getHistoryCount() {
        // When there are no suggestions every query is shown; for example, 5 queries and 0
        // suggestions give 5.
        return filteredSuggestions.size() > 0 ? Math.min(searchHistory.size(), 2) : searchHistory.size();
    }


    /**
     * The range covers first inclusive to second exclusive in fullText, and both spans use the
     * same bounds; a null range sets the text with no styling.
     */
    public static void setHighlightedText(AutoCompleteAdapter adapter, TextView textView, GenericPair<Integer> range, String fullText) {
        if (range != null) {
            SpannableString string = new SpannableString(fullText);
            string.setSpan(adapter.highlightSpan, range.first, range.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(adapter.boldSpan, range.first, range.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(string);
        } else {
            textView.setText(fullText);
        }
    }


    // ------------------------------------------------------------------------------------------ //
    // Listeners
    // ------------------------------------------------------------------------------------------ //

    public class PhraseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Used on suggestion rows, where the tag is the suggestion's URL; it is forwarded
            // unchanged. The listener must be an AutoCompleteView.SuggestionPickListener or the
            // cast fails.
            String url = (String) view.getTag();
            ((AutoCompleteView.SuggestionPickListener) listener).onSuggestionPicked(url);
        }
    }


    public class UrlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Used on search phrase rows, where the tag is the raw query; a new search engine from
            // the factory turns it into a URL before it is forwarded.
            String searchQuery = (String) view.getTag();
            AutoCompleteView.SuggestionPickListener listener_ = (AutoCompleteView.SuggestionPickListener) listener;
            String searchEngineUrl = SearchEngineFactory.createSearchEngine().buildSearchUrl(searchQuery);

            listener_.onSuggestionPicked(searchEngineUrl);
        }
    }


    public class SuggestionViewHolder extends BaseViewHolder {

        public TextView titleView;
        public TextView urlView;
        public ImageView iconView;

        public SuggestionViewHolder(@NonNull View view) {
            super(view);

            titleView = view.findViewById(R.id.title);
            urlView = view.findViewById(R.id.url);
            iconView = view.findViewById(R.id.icon);

            // A suggestion row gets PhraseClickListener, which passes on the URL stored as the
            // tag.
            root.setOnClickListener(new PhraseClickListener());
        }
    }


    public class SearchViewHolder extends BaseViewHolder {

        public TextView queryView;
        public TextView phraseView;

        public SearchViewHolder(@NonNull View view) {
            super(view);

            queryView = view.findViewById(R.id.searchQuery);
            phraseView = view.findViewById(R.id.searchPhrase);

            // A search phrase row gets UrlClickListener, which converts the tagged query into a
            // search URL.
            root.setOnClickListener(new UrlClickListener());
        }
    }


    /**
     * root is the item view itself, and it carries both the click listener and the tag.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public BaseViewHolder(View view) {
            super(view);
            root = view;
        }
    }


    public class SuggestionFilter extends Filter {
        
        /**
         * Lowercased text of the last published query; it decides whether the next query may
         * search only the current results.
         */
        public String lastPrefix;


        @Override
        public FilterResults performFiltering(CharSequence prefix) {

            List<Suggestion> filterItems = new ArrayList<>();
            List<Suggestion> itemsToFilter = new ArrayList<>();

            // Copy data to buffers
            synchronized (AutoCompleteAdapter.this) {
                // Snapshots both lists under the same adapter lock that publishResults holds when
                // it swaps filteredSuggestions, so the worker thread iterates copies of the lists.
                // The Suggestion objects inside them are still shared, and their match fields are
                // written below.
                filterItems.clear();
                filterItems.addAll(historySuggestions);
                itemsToFilter.clear();
                itemsToFilter.addAll(filteredSuggestions);
            }

            FilterResults filteredItems = new FilterResults();

            // An empty or null query returns the whole pool with all highlights cleared.
            if (null == prefix || prefix.length() == 0) {
                for (Suggestion item : filterItems) {
                    item.titleMatch = null;
                    item.urlMatch = null;
                }

                lastPrefix = null;
                filteredItems.values = filterItems;
                filteredItems.count = filterItems.size();

            } else {
                // The query is lowercased once; titles are lowercased per item, and findMatch
                // lowercases the text again.
                String searchKeyword = prefix.toString().toLowerCase();

                // When the new query extends the last one, only current results can match.
                // Example: last "you", now "yout": any text containing "yout" also contains "you",
                // so only filteredSuggestions is searched. Deleting back to "yo" fails startsWith,
                // so the full pool is searched again.
                boolean searchKeywordIsNew = lastPrefix != null && searchKeyword.startsWith(lastPrefix);

                if (searchKeywordIsNew) {
                    // Shorten search area to the current filtered items
                    filterItems = itemsToFilter;
                }

                List<Suggestion> filteredItemsToShow = new ArrayList<>(filterItems.size());

                for (Suggestion item : filterItems) {
                    boolean matched = false;

                    // An item is kept if its title or its display URL matches. Both ranges are
                    // stored for highlighting and are overwritten even on items that end up
                    // rejected.
                    item.titleMatch = findMatch(item.title.toLowerCase(), searchKeyword);
                    if (item.titleMatch != null) {
                        matched = true;
                    }

                    // Matched against displayUrl, the same shortened text that urlView shows, so
                    // the range lines up with what is drawn.
                    item.urlMatch = findMatch(item.displayUrl, searchKeyword);
                    if (item.urlMatch != null) {
                        matched = true;
                    }

                    if (matched) {
                        filteredItemsToShow.add(item);
                    }
                }


                filteredItems.values = filteredItemsToShow;
                filteredItems.count = filteredItemsToShow.size();
            }

            return filteredItems;
        }


        /**
         * Finds only the first occurrence. Example: text "example.com" with keyword "ple" gives
         * (4, 7); no occurrence gives null.
         */
        public final GenericPair<Integer> findMatch(String text, String searchKeyword) {
            GenericPair<Integer> range = null;

            int matchIndex = text.toLowerCase().indexOf(searchKeyword);
            if (matchIndex != -1) {
                range = new GenericPair<>(matchIndex, matchIndex + searchKeyword.length());
            }

            return range;
        }


        @Override
        public void publishResults(CharSequence constraint, FilterResults filteredItems) {

            // Null results leave the current list and view untouched.
            if (null == filteredItems || null == filteredItems.values) {
                return;
            }

            // An empty query stores "" rather than null here, so the next non-empty query passes
            // startsWith and narrows within the full pool that the empty filter just published.
            lastPrefix = constraint == null ? null : constraint.toString().toLowerCase();

            // Copy the updated results to cache
            List<Suggestion> buffer = (List<Suggestion>) filteredItems.values;
            // The reference swap is done under the lock that performFiltering uses when it copies.
            synchronized (AutoCompleteAdapter.this) {
                filteredSuggestions = buffer;
            }

            int suggestionCount = filteredSuggestions.size();

            // The container stays visible while any row remains, search phrases included;
            // otherwise the owner is told to clear. The listener must be an
            // AutoCompleteView.SuggestionPickListener.
            if (suggestionCount + getHistoryCount() > 0) {
                AutoCompleteView.SuggestionPickListener listener_ = (AutoCompleteView.SuggestionPickListener) listener;
                listener_.owner.container.setVisibility(View.VISIBLE);
            } else {
                AutoCompleteView.SuggestionPickListener listener_ = (AutoCompleteView.SuggestionPickListener) listener;
                listener_.owner.clear();
            }

            // Both sections can change size, so the whole list is refreshed.
            notifyDataSetChanged();
        }
    }


    // ------------------------------------------------------------------------------------------ //
    // Models
    // ------------------------------------------------------------------------------------------ //

    public interface SuggestionListener {
        void onSuggestionPicked(String url);
    }


    /**
     * Builds three groups in a fixed order: shortcuts, then bookmarks, then history. Each group is
     * sorted on its own, so group order comes before name order. The shared filter set drops any
     * display URL already seen in an earlier group; for example, a bookmark with the same display
     * URL as a shortcut appears only once, as the shortcut.
     */
    public final List<Suggestion> buildSuggestions() {

        Set<Suggestion> filter = new HashSet<>();
        // The capacity only preallocates and sets no limit.
        List<Suggestion> combined = new ArrayList<>(4000);

        Set<Suggestion> baseResults;
        List<Suggestion> sortedResult;

        baseResults = new HashSet<>();
        StartPageShortcuts shortcutStore = DaoProvider.getHistoryDao();
        List<TitledIcon> shortcuts;
        // Only the read of the list reference is done under the store's lock; iteration happens
        // after the lock is released.
        synchronized (shortcutStore) {
            shortcuts = shortcutStore.shortcuts;
        }
        for (TitledIcon shortcut : shortcuts) {
            Suggestion suggestion = new Suggestion(shortcut.title, shortcut.url, shortcut.icon);
            if (filter.add(suggestion)) {
                baseResults.add(suggestion);
            }
        }

        sortedResult = new ArrayList<>(baseResults);
        Collections.sort(sortedResult, suggestionOrder);
        combined.addAll(sortedResult);
        baseResults = null;
        sortedResult = null;

        baseResults = new HashSet<>();
        for (IconEntry entry : DaoProvider.getBookmarkDao().getAll()) {
            Suggestion suggestion = new Suggestion(entry.title, entry.url, entry.icon);
            if (filter.add(suggestion)) {
                baseResults.add(suggestion);
            }
        }

        sortedResult = new ArrayList<>(baseResults);
        Collections.sort(sortedResult, suggestionOrder);
        combined.addAll(sortedResult);
        baseResults = null;
        sortedResult = null;

        baseResults = new HashSet<>();
        // When history is disabled, sortedResult is still null from the bookmark step, so the
        // check below adds an empty list.
        if (AppSettings.isHistoryEnabled()) {

            HistoryStore historyStore = DaoProvider.getBookmarkListDao();
            List<SuggestionItem> historyItems;
            // Each entry is copied while the store lock is held, and suggestions are then built
            // from those copies outside the lock.
            synchronized (historyStore) {
                TabGroup entries = historyStore.history;
                historyItems = new ArrayList<>(entries.tabs.size());
                for (SuggestionItem entry : entries.tabs) {
                    historyItems.add(entry.copy());
                }
            }

            for (SuggestionItem item : historyItems) {
                Suggestion suggestion = new Suggestion(item.title, item.url, item.icon);
                if (filter.add(suggestion)) {
                    baseResults.add(suggestion);
                }
            }
            sortedResult = new ArrayList<>(baseResults);
            Collections.sort(sortedResult, suggestionOrder);
            baseResults = null;
        }

        if (sortedResult == null) {
            sortedResult = new ArrayList<>();
        }

        combined.addAll(sortedResult);
        baseResults = null;
        sortedResult = null;

        return combined;
    }


    /**
     * A Suggestion's identity is its displayUrl alone. Title, url and icon are ignored by equals
     * and hashCode, which is how buildSuggestions deduplicates across sources. The match fields
     * are mutable state written by SuggestionFilter.
     */
    public static class Suggestion {

        public String title;
        public String url;
        public String domain;
        public String displayUrl;
        public Bitmap icon;

        public GenericPair<Integer> titleMatch;
        public GenericPair<Integer> urlMatch;

        public Suggestion(String title, String url, Bitmap icon) {
            this.title = title;
            this.url = url;
            this.icon = icon;
            List<String> extensions = FileExtensionUtils.VIDEO_AUDIO_FILE_EXTENSIONS;

            // The URL is normalized, converted to display form, and then loses one trailing slash;
            // for example "example.com/" becomes "example.com".
            this.displayUrl = FileExtensionUtils.toDisplayUrl(UrlUtils.normalizeUrl(url));
            if (this.displayUrl.endsWith(Character.toString('/'))) {
                this.displayUrl = this.displayUrl.substring (0, this.displayUrl.lastIndexOf('/'));
            }

            // The domain is taken from the raw url, not from the display form.
            this.domain = FileExtensionUtils.getDomain(url);
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;

            } else if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Suggestion thisRef = this;
            Suggestion thatRef = (Suggestion) o;
            // Equal display URLs make two suggestions equal, even when their titles or raw URLs
            // differ.
            return MediaHelpers.equalsNullSafe(thisRef.displayUrl, thatRef.displayUrl);
        }


        @Override
        public int hashCode() {
            // Hashes the same single field that equals compares, so HashSet deduplication stays
            // consistent.
            return Arrays.hashCode(new Object[]{displayUrl});
        }
    }
}
