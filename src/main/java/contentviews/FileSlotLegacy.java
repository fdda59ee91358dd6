/*
 * Builds the legacy file view on getDirectory's path; later directory changes go through
 * navigateTo.
 */
package contentviews;

import app.fileview.FileViewContainerFragment;
import app.search.ToolbarHolder;

import viewcontroller.ContentView;

/**
 * The file manager of Android 10 and earlier.
 */
public class FileSlotLegacy extends FileSlotBase {

    public FileSlotLegacy(ToolbarHolder toolbar) {
        super(toolbar);
    }

    @Override
    public ContentView create() {
        return new FileViewContainerFragment(toolbar, getDirectory());
    }

    /**
     * setDirectory calls this only after isLoaded is true, so instance is non-null for this cast.
     */
    @Override
    public void openDirectory(String path) {
        ((FileViewContainerFragment) instance).navigateTo(path);
    }
}
