/*
 * Holds the file-list preference store and reads the stored sort order back as a SortOrder.
 */
package app.files;

import app.core.AppContext;

import app.preferences.PreferenceStore;

import sort.SortOrder;

public class SortSettings {
    public static final PreferenceStore preferences;

    static {
        preferences = new PreferenceStore(AppContext.getSharedPreferences("fileStateSettings", 0));
    }

    public static SortOrder getSortOrder() {
        try {
            return SortOrder.valueOf(preferences.getString("fileSortOrder", ""));
        } catch (Exception e) {
            // A missing, empty or unknown stored name makes valueOf throw, so DEFAULT is returned.
            return SortOrder.DEFAULT;
        }
    }
}
