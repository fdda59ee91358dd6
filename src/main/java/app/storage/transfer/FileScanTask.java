package app.storage.transfer;

import java.io.File;

import walk.FileVisitor;

/**
 * Walks a file tree depth first: a directory is reported before its contents (where the visitor
 * may skip them) and after them, a file once.
 */
public class FileScanTask implements Runnable {
    public final File root;
    public final FileVisitor visitor;

    public FileScanTask(File root, FileVisitor visitor) {
        this.root = root;
        this.visitor = visitor;
    }

    @Override
    public void run() {
        walk(root);
    }

    public void scan() {
        walk(root);
    }

    public final void walk(File file) {
        if (!file.isDirectory()) {
            if (file.exists()) {
                visitor.visitFile(file);
            }
            return;
        }
        if (visitor.preVisitDirectory(file) == FileVisitor.SKIP_SUBTREE) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                walk(child);
            }
        }
        visitor.postVisitDirectory(file);
    }
}
