/*
 * Builds the file view on getDirectory's path; later directory changes go through switchPath.
 */
package contentviews;

import app.fileview.FileViewContainer;
import app.search.ToolbarHolder;

import viewcontroller.ContentView;

/**
 * The file manager of Android 11 and later.
 */
public class FileSlotApi30 extends FileSlotBase {

    public FileSlotApi30(ToolbarHolder toolbar) {
        super(toolbar);
    }

    @Override
    public ContentView create() {
        return new FileViewContainer(toolbar, getDirectory());
    }

    /**
     * setDirectory calls this only after isLoaded is true, so instance is non-null for the cast.
     */
    @Override
    public void openDirectory(String path) {
        ((FileViewContainer) instance).switchPath(path);
    }
}
