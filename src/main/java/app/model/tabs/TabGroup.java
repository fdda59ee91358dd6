/*
 * Holds a list of SuggestionItem objects and an int limit taken from the constructor argument;
 * findByName returns the first item whose url equals the query, or null.
 */
package app.model.tabs;

import java.util.ArrayList;
import java.util.List;

import browser.SuggestionItem;

public class TabGroup {

    public static final int DEFAULT_ID;

    public List<SuggestionItem> tabs = new ArrayList<>();
    public int limit;

    static {
        DEFAULT_ID = 0;
    }

    public TabGroup(int groupId) {
        this.limit = groupId;
    }

    public final SuggestionItem findByName(String query) {
        for (SuggestionItem tab : tabs) {
            if (tab.url.equals(query))
                return tab;
        }
        return null;
    }
}
