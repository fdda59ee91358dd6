/*
 * Walks a tree and keeps in maxSize the largest length it sees, counting directories as well as
 * files. The value stays 0 for an empty tree and is never reset between walks.
 */
package app.storage2;

import saf.SafFile;
import filevisit.FileVisitor;

public class MaxSizeTracker extends FileVisitor {

    public long maxSize = 0;

    @Override
    public int visitFile(SafFile file) {
        if (file.length() > maxSize) {
            this.maxSize = file.length();
        }
        return 1;
    }

    @Override
    public int preVisitDirectory(SafFile file) {
        if (file.length() > maxSize) {
            this.maxSize = file.length();
        }
        return 1;
    }
}
