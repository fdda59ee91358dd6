package viewmode;

import app.storage.picker.StoragePicker;

/**
 * The storage picker used when there is only one storage: the toolbar keeps its title and nothing
 * can be picked, so it does nothing.
 */
public class ColumnViewMode implements StoragePicker {
    public ColumnViewMode(int displayOptions) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void setSelectedPath(String path) {
    }
}
