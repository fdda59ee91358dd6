package transfer;

import java.io.File;

import app.gif.GifResourceEncoder;

/**
 * Puts files it holds into a folder, reporting each file to the callback.
 */
public interface FileTransfer {
    void pasteInto(File directory, GifResourceEncoder callback);
}
