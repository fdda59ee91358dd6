/*
 * In-memory store of IconEntry objects keyed by rowId, kept in insertion order by a LinkedHashMap.
 * add stores tab.copy() only when the rowId is absent, so the first entry for a rowId is kept.
 * getAll and findByKey return copy() results, and findByKey scans for the first url equal to the
 * key, returning null when none matches.
 */
package app.model.tabs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import browser.IconEntry;

public class IconEntryStore {

    public Map<Long, IconEntry> tabsById = new LinkedHashMap<>();

    public boolean contains(IconEntry tab) {
        Long key = tab.rowId;
        return tabsById.containsKey(key);
    }

    public List<IconEntry> getAll() {
        List<IconEntry> tabs = new ArrayList<>(tabsById.size());
        for (Map.Entry<Long, IconEntry> entry : tabsById.entrySet()) {
            IconEntry tab = entry.getValue();
            tabs.add(tab.copy());
        }
        return tabs;
    }

    public IconEntry findByKey(String key) {
        for (Map.Entry<Long, IconEntry> entry : tabsById.entrySet()) {
            IconEntry tab = entry.getValue();
            if (tab.url.equals(key))
                return tab.copy();
        }
        return null;
    }

    public void add(IconEntry tab) {
        if (!contains(tab)) {
            Long key = tab.rowId;
            tabsById.put(key, tab.copy());
        }
    }
}
