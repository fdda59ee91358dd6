package app.deletion;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.MediaScanner;
import valnonix.apps.vd.application.MyApplication;

/**
 * Deletes files and folders from disk in the background and drops them from the media store.
 * onDeleted receives the whole list on the main thread once the task is over, whether or not every
 * delete succeeded.
 */
public abstract class DeleteFilesTask extends AsyncTask<Void, Void, List<File>> {
    public List<File> files;

    public DeleteFilesTask(List<File> files) {
        this.files = new ArrayList<>(files);
    }

    public abstract void onDeleted(List<File> list);

    @Override
    public List<File> doInBackground(Void... params) {
        MediaScanner scanner = MyApplication.getInstance().getAppComponent();
        for (File file : files) {
            deleteRecursively(file);
            scanner.deleteFile(file);
        }
        return files;
    }

    @Override
    public void onPostExecute(List<File> result) {
        onDeleted(result);
    }

    /**
     * A folder's contents go first, because File.delete removes only empty folders.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }
}
