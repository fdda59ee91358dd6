/*
 * Lets the user pick a legacy download directory through the system tree picker and migrates its
 * contents into directoryPath in the background. onFinished starts the picker, and
 * DirectoryPickerResultHandler checks the chosen tree against the known legacy directories. On a
 * match it starts a MigrationTask, which checks free space, copies the files, restarts downloads
 * and rescans media. Progress, start, failure and finish are reported through MigrationCallbacks
 * on the main thread. After a successful run, the persisted set of found legacy directories drops
 * the migrated one.
 */
package app.storage.migration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;

import app.concurrent.AppExecutors;
import components.AppComponents;
import app.storage.transfer.StorageSpaceChecker;
import app.download4.DownloadStarter;
import app.download4.PinLockManager;
import app.settings2.LegacyDirectoryList;
import media.MediaScanner;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import image.transcode.GifDrawableEncoder;
import resolver.PathResolver;
import app.util.ResourceUtils;
import results.ResultActivityStarter;
import saf.SafFile;
import saf.SafTreeFile;
import app.storage2.FileMigrator;
import app.storage2.MaxSizeTracker;
import app.storage2.SizeSumCounter;
import walker.FileWalker;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

/**
 * The bound requires the activity to also be a ResultActivityStarter, so that the picker result
 * can be routed back to a callback object.
 */
public class DirectoryMigrator<ActivityType extends Activity & ResultActivityStarter> {
    public ActivityType activity;
    public MigrationCallbacks callbacks;
    public String directoryPath;

    public interface MigrationCallbacks {
        void onMigrationFinished();

        void onProgress(String str);

        void onMigrationStarted();

        void onMigrationFailed(String str);
    }

    public DirectoryMigrator(ActivityType activity, String directoryPath, MigrationCallbacks callbacks) {
        this.activity = activity;
        this.directoryPath = directoryPath;
        this.callbacks = callbacks;
    }

    /**
     * Despite its name, this starts the directory picker rather than ending anything. Request code
     * 10101 tags the result, which is delivered to a new DirectoryPickerResultHandler.
     */
    public void onFinished() {
        // 3 = FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION
        ((ResultActivityStarter) this.activity).startActivityWithCallback(new Intent("android.intent.action.OPEN_DOCUMENT_TREE").addFlags(3), 10101, new DirectoryPickerResultHandler());
    }

    public class DirectoryPickerResultHandler implements ResultActivityStarter.Callback {
        private DirectoryPickerResultHandler() {
        }

        @Override
        public void onResult(int resultCode, Intent resultData) {
            // -1 is Activity.RESULT_OK; a cancelled pick or a result without a URI is ignored
            // without any message.
            if (resultCode == -1 && resultData.getData() != null) {
                Boolean boolatIndexZero = false;
                ActivityType activity = DirectoryMigrator.this.activity;
                Uri treeUri = resultData.getData();
                SafTreeFile directory = null;
                // Below API 21 directory stays null, so the whole block below is skipped and
                // nothing happens.
                if (Build.VERSION.SDK_INT >= 21) {
                    String treeDocumentId = DocumentsContract.getTreeDocumentId(treeUri);
                    // A plain tree URI is not a document URI, so the tree root's document id is
                    // used to address the chosen directory itself.
                    String documentId = DocumentsContract.isDocumentUri(activity, treeUri) ? DocumentsContract.getDocumentId(treeUri) : treeDocumentId;
                    directory = new SafTreeFile(null, activity, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
                }
                if (directory != null && directory.isDirectory()) {
                    // The first pass compares against each list entry's storage-root resolution
                    // (findLegacyDirectory), the second against the entry resolved directly in the
                    // default album; the first hit ends the search and skips the second pass.
                    Iterator iterator = LegacyDirectoryList.iterator();
                    while (iterator.hasNext()) {
                        if (LegacyDirectories.isMigrationTarget(directory, LegacyDirectories.findLegacyDirectory((String) iterator.next()))) {
                            boolatIndexZero = true;
                            break;
                        }
                    }
                    if (!boolatIndexZero.booleanValue()) {
                        Iterator iterator2 = LegacyDirectoryList.iterator();
                        while (iterator2.hasNext()) {
                            if (LegacyDirectories.isMigrationTarget(directory, LegacyDirectories.getDirectory((String) iterator2.next()))) {
                                boolatIndexZero = true;
                                break;
                            }
                        }
                    }
                    if (boolatIndexZero.booleanValue()) {
                        // Runs on the shared background executor rather than AsyncTask's default
                        // serial one.
                        new MigrationTask(directory).executeOnExecutor(AppExecutors.background, new Void[0]);
                    } else {
                        // A directory that matches no legacy entry only gets a toast; callbacks
                        // are not told.
                        GifDrawableEncoder.showShortToast(DirectoryMigrator.this.activity, R.string.migrationInvalidDirectorySelectedErrorMsg);
                    }
                }
            }
        }
    }

    public class MigrationTask extends AsyncTask<Void, String, Exception> {
        public SafFile source;

        public MigrationTask(SafFile source) {
            this.source = source;
        }

        /**
         * Checks that the destination can hold the migration. If the source is the legacy
         * counterpart of directoryPath itself, only the largest single file is checked; otherwise
         * all sizes are summed. For files of 10, 40 and 25 MB, that is 40 MB in the first case and
         * 75 MB in the second. Anything thrown here ends doInBackground as a failure before any
         * file is copied.
         */
        public final void computeSize() {
            SafFile source = this.source;

            PathResolver pathResolver = (PathResolver) AppComponents.getInstance().backend;
            String absPath = pathResolver.resolve(DirectoryMigrator.this.directoryPath, pathResolver.visibleDataDirectoryPath);

            boolean isMatch = LegacyDirectories.isMigrationTarget(source, LegacyDirectories.findLegacyDirectory(absPath))
                    || LegacyDirectories.isMigrationTarget(source, LegacyDirectories.getDirectory(absPath));

            long maxSize;

            if (isMatch) {
                MaxSizeTracker tracker = new MaxSizeTracker();
                new FileWalker(this.source, tracker).walk();
                maxSize = tracker.maxSize;
            } else {
                SizeSumCounter counter = new SizeSumCounter();
                new FileWalker(this.source, counter).walk();
                maxSize = counter.totalSize;
            }

            StorageSpaceChecker.ensureSpaceAvailable(maxSize, DirectoryMigrator.this.directoryPath);
        }

        @Override
        public Exception doInBackground(Void... params) {
            try {
                publishProgress(new String[]{ResourceUtils.getString(R.string.migrationCalculatingSizeMsg)});
                computeSize();
                new FileMigrator(DirectoryMigrator.this.activity.getContentResolver(), this.source, DirectoryMigrator.this.directoryPath, new MigrationProgressListener()).migrate();
                // When the PIN lock is active, downloads are started through the external path
                // instead.
                if (PinLockManager.isPinLocked()) {
                    DownloadStarter.startExternalDownload(DirectoryMigrator.this.activity);
                } else {
                    DownloadStarter.startDownload(DirectoryMigrator.this.activity);
                }
                MediaScanner ms = MyApplication.getInstance().getAppComponent();
                // The .nomedia marker is removed before the scan, because media scanners skip
                // directories that contain it.
                new File(DirectoryMigrator.this.directoryPath, ".nomedia").delete();
                ms.scanPath(DirectoryMigrator.this.directoryPath);

                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            // Only the first published value is forwarded; callers publish one string at a time.
            DirectoryMigrator.this.callbacks.onProgress(values[0]);
        }

        @Override
        public void onPreExecute() {
            DirectoryMigrator.this.callbacks.onMigrationStarted();
        }

        @Override
        public void onPostExecute(Exception result) {
            if (result != null) {
                // getLocalizedMessage may be null for exceptions without a message, and the
                // callback receives that null.
                DirectoryMigrator.this.callbacks.onMigrationFailed(result.getLocalizedMessage());
                return;
            }
            SafFile migratedDirectory = this.source;
            // Every legacy directory the migrated source matches is removed from the persisted
            // found set. The set is saved only when a removal actually changed it.
            Iterator iterator = LegacyDirectoryList.iterator();
            while (iterator.hasNext()) {
                File oldDownloadDirectory = LegacyDirectories.findLegacyDirectory((String) iterator.next());
                if (oldDownloadDirectory != null && LegacyDirectories.isMigrationTarget(migratedDirectory, oldDownloadDirectory)) {
                    String oldDownloadDirectoryPath2 = oldDownloadDirectory.getAbsolutePath();
                    Set<String> oldDownloadDirectories = LegacyDirectories.OldDirectoryStore.getFoundDirectories();
                    if (oldDownloadDirectories.remove(oldDownloadDirectoryPath2)) {
                        LegacyDirectories.OldDirectoryStore.saveFoundDirectories(oldDownloadDirectories);
                    }
                }
            }
            DirectoryMigrator.this.callbacks.onMigrationFinished();
        }

        @Override
        public void onCancelled() {
            // Cancellation is reported as finished, not failed, so the UI leaves its in-progress
            // state either way.
            DirectoryMigrator.this.callbacks.onMigrationFinished();
        }

        /**
         * Lets FileMigrator report each file from the worker thread; publishProgress itself is
         * protected.
         */
        public final void publishProgressValues(String... values) {
            publishProgress(values);
        }

        public class MigrationProgressListener implements FileMigrator.MigrationListener {
            /**
             * Bound at construction to the task that created the listener, giving FileMigrator a
             * route to publishProgressValues.
             */
            public final MigrationTask task = MigrationTask.this;

            private MigrationProgressListener() {
            }
        }
    }
}
