package pending;

import java.io.File;
import java.util.List;

import app.deletion.DeleteFilesTask;

/**
 * Deletes the files that waited behind an undo snackbar; onDone gets them once they are gone.
 */
public abstract class PendingFilesTask extends DeleteFilesTask {

    public PendingFilesTask(List<File> files) {
        super(files);
    }

    public abstract void onDone(List<File> files);

    @Override
    public void onDeleted(List<File> list) {
        onDone(list);
    }
}
