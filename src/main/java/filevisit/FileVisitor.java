package filevisit;

import saf.SafFile;

/**
 * Receives the documents of a tree walk. Each method returns 1 to go on; preVisitDirectory returns
 * 2 to leave out the folder's contents.
 */
public abstract class FileVisitor {
    public static final int CONTINUE = 1;
    public static final int SKIP_SUBTREE = 2;

    public int visitFile(SafFile file) {
        return CONTINUE;
    }

    public int preVisitDirectory(SafFile directory) {
        return CONTINUE;
    }

    public int postVisitDirectory(SafFile directory) {
        return CONTINUE;
    }
}
