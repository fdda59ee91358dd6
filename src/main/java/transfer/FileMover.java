package transfer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gif.GifResourceEncoder;
import app.storage.transfer.FileCopier;
import components.AppComponents;

/**
 * Moves or copies a batch of files and folders into one folder. Fill pending after prepare, then
 * call move or copy.
 */
public class FileMover {
    public AppComponents storageHelper;
    public List<File> pending = new ArrayList<>();

    public FileMover(AppComponents storageHelper) {
        this.storageHelper = storageHelper;
    }

    public void prepare() {
        pending.clear();
    }

    public void move(File destDir, GifResourceEncoder callback) {
        transfer(destDir, callback, true);
    }

    public void copy(File destDir, GifResourceEncoder callback) {
        transfer(destDir, callback, false);
    }

    /**
     * Each file keeps its name in destDir. A file already in destDir is skipped, since moving it
     * onto itself would delete it.
     */
    public final void transfer(File destDir, GifResourceEncoder callback, boolean deleteSource) {
        for (File source : pending) {
            File dest = new File(destDir, source.getName());
            if (dest.getAbsolutePath().equals(source.getAbsolutePath())) {
                continue;
            }
            // The third argument is replace: an existing file of that name is not overwritten.
            if (deleteSource) {
                new app.storage.transfer.FileMover(source, dest, false, callback, storageHelper).move();
            } else {
                if (callback != null) {
                    callback.onStart(source, dest);
                }
                new FileCopier(source, dest, false, storageHelper).copy();
            }
            // The paste callback scans dest after each file; its second hook also drops a moved
            // source from the media store.
            if (callback != null) {
                if (deleteSource) {
                    callback.onFailure(source, dest);
                } else {
                    callback.onFinish(source, dest);
                }
            }
        }
        pending.clear();
    }
}
