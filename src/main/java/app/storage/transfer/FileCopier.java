/*
 * Copies a file or a whole directory tree to a destination: copy() runs the recursive copy(File,
 * File) and turns its IOException into TransferException. Directories are recreated and walked
 * child by child, and each file goes through the static copyFile with a 64 KiB buffer. The replace
 * flag is checked per file, so a tree copy that meets an existing file stops there and keeps the
 * files already copied.
 */
package app.storage.transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import components.AppComponents;

/**
 * Copies a file, or a directory with everything in it, to dest. Without replace an existing
 * dest fails the copy (TransferException).
 */
public class FileCopier {
    public final File source;
    public final File dest;
    public final boolean replace;

    public FileCopier(File source, File dest, boolean replace, AppComponents storageHelper) {
        this.source = source;
        this.dest = dest;
        this.replace = replace;
    }

    public void copy() {
        try {
            copy(source, dest);
        } catch (IOException e) {
            throw new TransferException(e);
        }
    }

    public final void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            // An existing directory at to is reused; only a missing one is created.
            if (!to.isDirectory() && !to.mkdirs()) {
                throw new IOException("Cannot create " + to);
            }
            // listFiles gives null when the directory can't be read; such a directory stays empty
            // instead of failing the copy.
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(to, child.getName()));
                }
            }
            return;
        }
        copyFile(from, to, replace);
    }

    public static void copyFile(File from, File to, boolean replace) throws IOException {
        if (to.exists() && !replace) {
            throw new IOException(to + " already exists");
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
