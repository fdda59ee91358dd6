package app.filebrowser;

import storage.Dialogs;

public class RefreshListener implements Dialogs.BookmarkEditCallback {
    public final FileListAdapter adapter;

    public RefreshListener(FileListAdapter adapter1) {
        adapter=adapter1;
    }

    @Override
    public void onConfirm() {
        // Re-reads the directory when the dialog action fires.
        adapter.refresh();
    }
}
