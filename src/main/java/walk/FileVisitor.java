package walk;

import java.io.File;

/**
 * Receives the files of a tree walk (FileScanTask). Each method returns CONTINUE to go on;
 * preVisitDirectory returns SKIP_SUBTREE to leave out the directory's contents.
 */
public interface FileVisitor {
    int CONTINUE = 1;
    int SKIP_SUBTREE = 2;

    int visitFile(File file);

    int preVisitDirectory(File directory);

    int postVisitDirectory(File directory);
}
