package app.storage.picker;

public interface StoragePicker {

    /**
     * Shows storages.
     */
    void show();

    /**
     * Hides storages.
     */
    void hide();

    /**
     * Updates which storage is shown as selected for the given path.
     */
    void setSelectedPath(String path);
}
