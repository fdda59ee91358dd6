package fileview;

/**
 * A file browser screen that can read its folder again.
 */
public interface FileBrowserFragment {
    void refreshCurrentPage();
}
