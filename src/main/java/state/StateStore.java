package state;

import android.util.ArrayMap;

import webview.compat.CompatDelegate;

/**
 * The process-wide map of saved view state (CompatDelegate.getInstance()), under the names the
 * browser view uses.
 */
public class StateStore extends CompatDelegate {
    public StateStore() {
        super(11);
    }

    public static StateStore getInstance() {
        return (StateStore) CompatDelegate.getInstance();
    }

    public Object get(String key) {
        return ((ArrayMap<String, Object>) values).get(key);
    }

    public void put(String key, Object value) {
        ((ArrayMap<String, Object>) values).put(key, value);
    }
}
