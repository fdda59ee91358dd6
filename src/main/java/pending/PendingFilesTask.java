package pending;

import java.io.File;
import java.util.List;

import app.deletion.DeleteFilesTask;

/**
 * Deletes the files that waited behind an undo snackbar; onDeleted gets them once they are gone.
 */
public abstract class PendingFilesTask extends DeleteFilesTask {

    public PendingFilesTask(List<File> files) {
        super(files);
    }
}
