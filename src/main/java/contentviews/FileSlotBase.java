package contentviews;

import app.search.ToolbarHolder;

import settings.AppSettings;

/**
 * The file manager, opened on a directory: the download directory unless setDirectory named
 * another. setDirectory moves a loaded file view there at once.
 */
public abstract class FileSlotBase extends ContentSlot {
    public final ToolbarHolder toolbar;
    public String directory;

    public FileSlotBase(ToolbarHolder toolbar) {
        this.toolbar = toolbar;
    }

    public String getDirectory() {
        return directory != null ? directory : AppSettings.getDownloadDirectory();
    }

    public void setDirectory(String path) {
        directory = path;
        if (isLoaded()) {
            openDirectory(path);
        }
    }

    /**
     * Shows path in the loaded file view.
     */
    public abstract void openDirectory(String path);
}
