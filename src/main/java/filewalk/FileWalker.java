package filewalk;

import filevisit.FileVisitor;
import saf.SafFile;

/**
 * The document tree walk, under the name the migration's file copier uses.
 */
public class FileWalker extends walker.FileWalker {
    public FileWalker(SafFile root, FileVisitor visitor) {
        super(root, visitor);
    }
}
