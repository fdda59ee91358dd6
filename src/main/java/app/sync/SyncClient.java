package app.sync;

/**
 * The file-picker side of a bookmark sync.
 */
public final class SyncClient {

    /**
     * Told the file the user picked to sync with; the callback method is FileSelectListener's.
     */
    public interface Listener extends ui.filepicker.FileSelectListener {
    }

    private SyncClient() {
    }
}
