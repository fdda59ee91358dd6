/*
 * Lazily creates the browser container from the toolbar and progress holders captured at
 * construction. ContentSlot forwards every lifecycle call to it.
 */
package contentviews;

import app.fileview.BrowserViewContainer;
import app.progress.ProgressHolder;
import app.search.ToolbarHolder;

import viewcontroller.ContentView;

/**
 * The browser: a BrowserViewContainer on the activity's toolbar and progress bar.
 */
public class BrowserSlot extends ContentSlot {
    public final ToolbarHolder toolbar;
    public final ProgressHolder progress;

    public BrowserSlot(ToolbarHolder toolbar, ProgressHolder progress) {
        this.toolbar = toolbar;
        this.progress = progress;
    }

    @Override
    public ContentView create() {
        // ContentSlot.get calls this only when the slot is empty, so a fresh container is built
        // after each onDestroy.
        return new BrowserViewContainer(toolbar, progress);
    }
}
