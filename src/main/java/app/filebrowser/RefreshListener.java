/*
 * Confirming the action dialog reloads the adapter's file listing, dropping selections of files no
 * longer present.
 */
package app.filebrowser;

import actions.ActionDialog;

public class RefreshListener extends ActionDialog.Callback {
    public final FileListAdapter adapter;

    public RefreshListener(FileListAdapter adapter1) {
        adapter=adapter1;
    }

    @Override
    public void onConfirm() {
        adapter.refresh();
    }
}
