/*
 * Builds a new DownloadFragment whenever the slot is empty.
 */
package contentviews;

import app.fileview.DownloadFragment;

import viewcontroller.ContentView;

/**
 * The download manager list.
 */
public class DownloadSlot extends ContentSlot {

    @Override
    public ContentView create() {
        return new DownloadFragment();
    }
}
