package app.gif;

import java.io.File;

/**
 * Follows a file operation file by file: started, finished and failed are counted; subclasses
 * add their own handling. kind tells the operation apart (2 is a move or copy).
 */
public class GifResourceEncoder {
    public int started;
    public int finished;
    public int failed;

    public GifResourceEncoder(int kind) {
    }

    public void onStart(File source, File dest) {
        started++;
    }

    public void onFinish(File source, File dest) {
        finished++;
    }

    public void onFailure(File source, File dest) {
        failed++;
    }
}
