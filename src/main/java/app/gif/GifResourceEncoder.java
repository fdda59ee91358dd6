package app.gif;

import java.io.File;

/**
 * Follows a file operation file by file; subclasses add their own handling. The kind (2 is a
 * move or copy) is not kept.
 */
public class GifResourceEncoder {
    public GifResourceEncoder(int kind) {
    }

    public void onStart(File source, File dest) {
    }

    public void onFinish(File source, File dest) {
    }

    public void onFailure(File source, File dest) {
    }
}
