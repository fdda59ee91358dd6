package viewmode;

import app.storage.picker.StoragePicker;

/**
 * The storage picker used when there is only one storage: the toolbar keeps its title and nothing
 * can be picked, so only the path is remembered.
 */
public class ColumnViewMode implements StoragePicker {
    public int displayOptions;
    public String selectedPath;
    public boolean shown;

    public ColumnViewMode(int displayOptions) {
        this.displayOptions = displayOptions;
    }

    @Override
    public void show() {
        shown = true;
    }

    @Override
    public void hide() {
        shown = false;
    }

    @Override
    public void setSelectedPath(String path) {
        selectedPath = path;
    }
}
