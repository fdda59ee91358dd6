/*
 * Keeps the Android media store in step with files on disk. scanPaths walks each path with a
 * FileCollector and passes the absolute paths of all collected files to MediaScannerConnection.
 * deleteMedia removes the row for one path and then every row stored below it. Both use the static
 * dataQuery. Scanning runs only when gallery updates are enabled and no pin lock is active.
 */
package media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import app.storage.transfer.FileScanTask;
import app.media2.FileUtils;
import app.util.StringFormat;
import app.log.LogUtil;
import settings.AppSettings;
import app.download4.PinLockManager;
import walk.BaseFileVisitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import valnonix.apps.vd.application.MyApplication;

public class MediaScanner {
    public Context context;
    public Callback callback;

    public MediaScanner(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void scanPath(String path) {
        scanPaths(new String[]{path});
    }

    /**
     * The cast throws ClassCastException for a callback of another type, and requireNonNull throws
     * for null. Both checks run before any setting is read.
     */
    public void scanPaths(String[] path) {
        Objects.requireNonNull((MyApplication.MediaScannerCallback) callback);
        if (AppSettings.isUpdateGallery() && !PinLockManager.isPinLocked()) {
            FileCollector scanner = new FileCollector();
            for (String s : path) {
                new FileScanTask(new File(s), scanner).scan();
            }
            // All paths go to a single scanFile call with null mime types, so each type is
            // inferred from its file extension. Results arrive on the shared scanListener.
            MediaScannerConnection.scanFile(context, toPathArray(scanner.files), null, scanListener);
        }
    }

    public final String[] toPathArray(List<File> files) {
        String[] paths = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            paths[i] = files.get(i).getAbsolutePath();
        }
        return paths;
    }

    public void deleteFile(File file) {
        deleteMedia(file.getAbsolutePath());
    }

    // Removes the media store entries of everything below the given directory.
    public final void deleteChildren(String parentPath) {
        // Adding the separator keeps a sibling such as /a/bc out of the match for /a/b.
        String prefix = (!parentPath.endsWith(FileUtils.SEPARATOR)) ? StringFormat.concat(parentPath, FileUtils.SEPARATOR) : parentPath;
        // Backslash is escaped first so that the backslashes added for % and _ are not doubled
        // again. For example, my_dir/ becomes my\_dir/, and the pattern my\_dir/% matches only its
        // real children.
        String escaped = prefix.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        context.getContentResolver().delete(dataQuery.uri, StringFormat.concat(dataQuery.likeSelection, " ESCAPE '\\'"), new String[]{StringFormat.concat(escaped, "%")});
    }


    public final void deleteMedia(String filePath) {
        try {
            // A null, empty or bare-separator path returns early, so a root path never becomes a
            // pattern that matches every row.
            if (filePath == null || filePath.isEmpty() || filePath.equals(FileUtils.SEPARATOR)) {
                new StringBuilder().append(LogUtil.TAG).append("c");
                return;
            }

            // The exact row is deleted first, then deleteChildren clears any entries inside a
            // directory. Any exception from the content resolver ends the method without reaching
            // the caller.
            context.getContentResolver().delete(dataQuery.uri, dataQuery.selection, new String[]{filePath});
            deleteChildren(filePath);
            new StringBuilder().append(LogUtil.TAG).append("c");
        } catch (Exception e) {
            new StringBuilder().append(LogUtil.TAG).append("c");
        }
    }

    public static class ScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (uri != null) {
                new StringBuilder().append(LogUtil.TAG).append("c");
            }
        }
    }

    public static class FileCollector extends BaseFileVisitor {
        public List<File> files = new ArrayList<File>();

        @Override
        public int visitFile(File file) {
            files.add(file);
            return 1;
        }

        // Directories holding a .nomedia file are skipped.
        @Override
        public int preVisitDirectory(File file) {
            return file.isDirectory() && new File(file, ".nomedia").exists() ? 2 : 1;
        }
    }


    public interface Callback {
    }

    /**
     * Shared by all instances: the external files collection, with a DATA equality selection for
     * one file and a LIKE selection for subtrees.
     */
    public static MediaQuery dataQuery = new MediaQuery(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA);
    public static MediaScannerConnection.OnScanCompletedListener scanListener = new ScanListener();

    public static class MediaQuery {
        public Uri uri;
        public String selection;
        public String likeSelection;

        public MediaQuery(Uri uri, String column) {
            this.uri = uri;
            selection = StringFormat.concat(column, "=?");
            likeSelection = StringFormat.concat(column, " LIKE ?");
        }
    }
}
