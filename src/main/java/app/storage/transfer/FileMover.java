package app.storage.transfer;

import java.io.File;
import java.io.IOException;

import app.gif.GifResourceEncoder;
import components.AppComponents;

/**
 * Moves a file or directory to dest: a rename where the storage allows it, else a copy and a
 * delete of the source. Without replace an existing dest fails the move.
 */
public class FileMover {
    public final File source;
    public final File dest;
    public final boolean replace;
    public final GifResourceEncoder callback;
    public final AppComponents storageHelper;

    public FileMover(File source, File dest) {
        this(source, dest, true, null, null);
    }

    public FileMover(File source, File dest, boolean replace, GifResourceEncoder callback,
                     AppComponents storageHelper) {
        this.source = source;
        this.dest = dest;
        this.replace = replace;
        this.callback = callback;
        this.storageHelper = storageHelper;
    }

    public void move() {
        if (dest.exists()) {
            if (!replace) {
                throw new TransferException(new IOException(dest + " already exists"));
            }
            if (!dest.isDirectory()) {
                dest.delete();
            }
        }
        if (callback != null) {
            callback.onStart(source, dest);
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        if (!dest.exists() && source.renameTo(dest)) {
            return;
        }
        // With no source nothing is moved: a download is renamed before its file is made.
        if (!source.exists()) {
            return;
        }
        new FileCopier(source, dest, replace, storageHelper).copy();
        delete(source);
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
