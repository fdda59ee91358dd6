/*
 * Adds up the length of every visited file and directory in totalSize. The sum starts at 0 and is
 * never reset between walks.
 */
package app.storage2;

import saf.SafFile;
import filevisit.FileVisitor;

public class SizeSumCounter extends FileVisitor {

    public long totalSize = 0;

    @Override
    public int visitFile(SafFile file) {
        totalSize += file.length();
        return 1;
    }

    @Override
    public int preVisitDirectory(SafFile file) {
        totalSize += file.length();
        return 1;
    }
}
