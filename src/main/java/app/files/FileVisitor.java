package app.files;

import java.io.File;

import walk.BaseFileVisitor;

/**
 * A tree-walk visitor under the names MediaScanner uses: onFile for each file, onDirectory
 * before a directory's contents (SKIP_SUBTREE leaves them out).
 */
public abstract class FileVisitor extends BaseFileVisitor {

    public abstract int onFile(File file);

    public abstract int onDirectory(File directory);

    @Override
    public int visitFile(File file) {
        return onFile(file);
    }

    @Override
    public int preVisitDirectory(File directory) {
        return onDirectory(directory);
    }
}
