/*
 * Holds a bottom sheet listing downloads for a MasterActivity, together with the adapter that
 * backs the list; refresh reloads that list only while a sheet exists.
 */
package app.autocomplete;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.browser.BrowserTabManager;

import browser.adapters.DownloadListAdapter;

import valnonix.apps.vd.activity.MasterActivity;

public class PlayerSheet {
    public MasterActivity activity;
    public BrowserTabManager media;
    public DownloadListAdapter controller;
    public BottomSheetDialog sheet;

    public interface SheetListener {
    }

    public class DefaultSheetListener implements SheetListener {
        public final PlayerSheet owner = PlayerSheet.this;
    }

    public PlayerSheet(MasterActivity activity, BrowserTabManager media) {
        this.activity = activity;
        this.media = media;
    }

    /**
     * The sheet acts as the guard here: controller is used without a null check, so it must be set
     * whenever sheet is non-null.
     */
    public void refresh() {
        if (this.sheet != null) {
            DownloadListAdapter adapter = this.controller;
            adapter.downloads = adapter.loadDownloads();
            adapter.notifyDataSetChanged();
        }
    }
}
