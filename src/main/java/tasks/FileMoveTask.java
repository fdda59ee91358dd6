package tasks;

import java.io.File;
import java.util.List;

import components.AppComponents;
import transfer.FileMover;

/**
 * The batch file mover the tutorial's storage page uses.
 */
public class FileMoveTask extends FileMover {
    /**
     * The same list as pending.
     */
    public List<File> files = pending;

    public FileMoveTask(AppComponents storageHelper) {
        super(storageHelper);
    }
}
