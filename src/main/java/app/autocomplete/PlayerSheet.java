package app.autocomplete;

import app.browser.BrowserTabManager;

import browser.adapters.DownloadListAdapter;

import valnonix.apps.vd.activity.MasterActivity;

public class PlayerSheet {
    public MasterActivity activity;
    public BrowserTabManager media;
    public DownloadListAdapter controller;
    public com.google.android.material.bottomsheet.a_2 sheet;

    public interface SheetListener {
    }

    public class DefaultSheetListener implements SheetListener {
    }

    public PlayerSheet(MasterActivity activity, BrowserTabManager media) {
        this.activity = activity;
        this.media = media;
    }

    /**
     * Does nothing until sheet is set. Otherwise it rebuilds the adapter's items and notifies its
     * observers so the list shows current downloads.
     */
    public void refresh() {
        if (this.sheet != null) {
            DownloadListAdapter adapter = this.controller;
            adapter.items = adapter.buildItems();
            adapter.observable.notifyChanged();
        }
    }
}
