package walker;

import saf.SafFile;

import filevisit.FileVisitor;

/**
 * Walks a document tree depth first: a folder is reported before and after its contents, a file
 * once.
 */
public class FileWalker {
    public SafFile root;
    public FileVisitor visitor;

    public FileWalker(SafFile root, FileVisitor visitor) {
        this.root = root;
        this.visitor = visitor;
    }

    public void walk() {
        walk(root);
    }

    public final void walk(SafFile file) {
        if (!file.isDirectory()) {
            visitor.visitFile(file);
            return;
        }
        if (visitor.preVisitDirectory(file) == FileVisitor.SKIP_SUBTREE) {
            return;
        }
        for (SafFile child : file.listFiles()) {
            walk(child);
        }
        visitor.postVisitDirectory(file);
    }
}
