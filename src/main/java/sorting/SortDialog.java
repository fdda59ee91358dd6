package sorting;

import app.files.FileDialogs;

/**
 * The file sort dialog's types under the names some callers use.
 */
public final class SortDialog {

    /**
     * Told the sort order the user picked.
     */
    public interface SortListener extends FileDialogs.SortListener {
    }

    private SortDialog() {
    }
}
