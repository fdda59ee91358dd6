package app.storage2;

import androidx.documentfile.provider.DocumentFile;
import filevisit.FileVisitor;

/**
 * Sums the lengths of every visited file and directory; an empty walk gives 0.
 */
public class SizeSumCounter extends FileVisitor {

    public long totalSize = 0;

    @Override
    public int visitFile(DocumentFile file) {
        totalSize += file.length();
        return 1;
    }

    @Override
    public int preVisitDirectory(DocumentFile file) {
        totalSize += file.length();
        return 1;
    }
}
