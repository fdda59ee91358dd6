package walk;

import java.io.File;

/**
 * A visitor that goes on everywhere; subclasses override the calls they need.
 */
public abstract class BaseFileVisitor implements FileVisitor {

    @Override
    public int visitFile(File file) {
        return CONTINUE;
    }

    @Override
    public int preVisitDirectory(File directory) {
        return CONTINUE;
    }

    @Override
    public int postVisitDirectory(File directory) {
        return CONTINUE;
    }
}
