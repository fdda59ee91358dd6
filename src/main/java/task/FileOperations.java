/*
 * Groups file-walking helpers. FileOperation is a directory visitor that reports to a FileCallback
 * each visited file, each directory after its contents except the starting one, and any directory
 * holding a playlist. CopyOperation and MoveOperation fix that callback to
 * ExtensionPredicate.KIND_FOUR and MediaFileProcessor.KIND_SIX. CopyTask runs a FileScanTask over
 * a path on a background thread and shows any error message if its context is still alive. The
 * outer class only stores a context, scanner, path and listener.
 */
package task;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import app.core.AppContext;
import app.gif.GifResourceEncoder;
import app.runner.ExtensionPredicate;
import app.runner.MediaFileProcessor;
import app.storage.transfer.FileMover;
import app.storage.transfer.FileScanTask;
import app.tutorial.SegmentFiles;

import components.AppComponents;

import image.transcode.GifDrawableEncoder;

import media.MediaScanner;

import walk.BaseFileVisitor;
import walk.FileVisitor;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileOperations {

    public interface OperationListener {}

    public static abstract class FileOperation extends BaseFileVisitor {
        public MediaScanner directoryScanner;
        public File file;
        public FileCallback callback;
        public OperationListener blockCallback;

        public FileOperation(MediaScanner directoryScanner, String path,
                      FileCallback callback, OperationListener blockCallback){
            this.directoryScanner = directoryScanner;
            // The starting path is kept as a File so postVisitDirectory can recognise the root
            // with equals.
            this.file = new File(path);
            this.callback = callback;
            this.blockCallback = blockCallback;
        }

        @Override
        public int visitFile(File file) {

            // Each file goes to the callback along with this operation's scanner. The method
            // returns 1, the same code the other visits return in the ordinary case.
            callback.onResult(file, directoryScanner);

            return 1;
        }

        @Override
        public int postVisitDirectory(File file) {

            // File.equals compares path strings, so the root is skipped only when the walker
            // visits it under the same path that was given here.
            if (!file.equals(this.file)) {
                callback.onResult(file, directoryScanner);
            }

            return 1;
        }

        @Override
        public int preVisitDirectory(final File file) {

            // A directory where SegmentFiles.hasPlaylist holds is reported before its contents,
            // and the method returns 2 instead of 1.
            if (SegmentFiles.hasPlaylist(file.getAbsolutePath())) {
                callback.onResult(file, directoryScanner);
                return 2;
            }

            return 1;
        }

        /**
         * Builds fresh helpers on each call and copies through FileMover with its third argument
         * false. It depends on AppContext.application being set.
         */
        public static void copyFile(final File srcFile, final File destFile){
            final Application m_application = AppContext.application;
            final AppComponents m_appComponents = new AppComponents(m_application, 9);
            final GifResourceEncoder m_gifResourceEncoder = new GifResourceEncoder(2);
            FileMover m_fileMover = new FileMover(
                                                srcFile,
                                                destFile,
                                                false,
                                                m_gifResourceEncoder,
                                                m_appComponents);
            m_fileMover.move();
        }

        @FunctionalInterface
        public interface FileCallback {
            void onResult(File file, MediaScanner directoryScanner);
        }

        /**
         * A file callback under the name the processors implement.
         */
        public interface FileProcessor extends FileCallback {
        }
    }

    public static class CopyOperation extends FileOperation {

        public CopyOperation(MediaScanner directoryScanner, String path, OperationListener callback){
            super(directoryScanner, path, ExtensionPredicate.KIND_FOUR, callback);
        }
    }

    public static class MoveOperation extends FileOperation {

        public MoveOperation(MediaScanner directoryScanner, String path, OperationListener callback){
            super(directoryScanner, path, MediaFileProcessor.KIND_SIX, callback);
        }
    }

    public static class CopyTask extends AsyncTask<Void, Void, Exception>{

        /**
         * The context is held weakly so a running scan does not keep it alive. onPostExecute
         * checks it before showing a message.
         */
        public WeakReference<Context> contextRef;
        public String path;
        public FileVisitor allocator;
        public OperationListener callback;

        public CopyTask(Context context, String path, FileVisitor allocator, OperationListener callback){
            contextRef = new WeakReference<>(context);
            this.path = path;
            this.allocator = allocator;
            this.callback = callback;
        }

        @Override
        public Exception doInBackground(final Void... voids) {

            Exception result = null;
            try{
                final File file = new File(path);
                // run is called directly on this background thread. Any exception it throws is
                // caught and returned as the result instead of escaping.
                FileScanTask m_fileScanTask = new FileScanTask(file, allocator);
                m_fileScanTask.run();

            }catch(final Exception ex){
                result = ex;
            }

            return result;
        }

        @Override
        public void onPostExecute(final Exception exception) {

            // A null exception means the scan finished without error, and nothing is shown. The
            // message is also skipped once the context has been collected.
            if(exception != null && contextRef.get() != null){
                GifDrawableEncoder.showShortMessage(contextRef.get(), exception.getMessage());
            }

            if(exception != null) {
                exception.getMessage();
            }
        }
    }

    /**
     * A listener with no behaviour, for callers that must pass one but want no notification.
     */
    public static class EmptyOperationListener implements OperationListener {}

    public Context context;
    public MediaScanner target;
    public String path;
    public OperationListener callback;

    public FileOperations(Context context, MediaScanner target, String path, OperationListener callback){
        this.context = context;
        this.target = target;
        this.path = path;
        this.callback = callback;
    }

    public static final int defaultResult = 0;
}
