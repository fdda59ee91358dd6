/*
 * Moves a document tree into a plain directory by walking it with a visitor that rebuilds its
 * folders under destDir. migrate first finds a writable scratch name, then walks the tree. The
 * visitor uses targetDir as a moving cursor: preVisitDirectory descends into a new subfolder and
 * postVisitDirectory climbs back out, so the walker must pair those calls. In document mode,
 * directory documents are left in place and only files are deleted. The scratch file is removed
 * when migrate ends, whether or not it succeeds.
 */
package app.storage2;

import android.content.ContentResolver;
import android.provider.DocumentsContract;

import app.log.LogUtil;
import app.media2.FileUtils;
import app.storage.StorageUtils;
import app.storage.migration.LegacyDirectories;
import app.storage.migration.DirectoryMigrator;
import app.util.ResourceUtils;
import saf.SafFile;
import errors.AppException;
import filevisit.FileVisitor;
import walker.FileWalker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import valnonix.apps.vd.R;

/**
 * Moves the tree under source into destDir. Each file is copied through one scratch file, the
 * scratch file is renamed onto the target name, and its source document is deleted.
 */
public class FileMigrator {

    public ContentResolver contentResolver;
    public SafFile source;
    public File destDir;
    /**
     * True when LegacyDirectories treats this source and destination as a migration target.
     * deleteSourceDocument then keeps directories.
     */
    public boolean documentMode;
    /**
     * The one scratch path used for every file copy. It is recreated by each copy, renamed away
     * after it, and deleted in migrate's finally block.
     */
    public File migrationFile;
    /**
     * The interface declares nothing. visitFile casts it to a MigrationProgressListener to publish
     * progress.
     */
    public MigrationListener listener;

    public interface MigrationListener {}

    public FileMigrator(ContentResolver contentResolver, SafFile source, String dest, MigrationListener listener) {
        this.contentResolver = contentResolver;
        this.source = source;
        this.destDir = new File(dest);
        this.documentMode = LegacyDirectories.isMigrationTarget(source, new File(dest));
        this.listener = listener;
    }

    public void migrate() {
        try {
            // The probe must succeed before the walk, because every file copy writes through
            // migrationFile.
            migrationFile = createMigrationFile();
            MigrationVisitor visitor = new MigrationVisitor(destDir);
            FileWalker walker = new FileWalker(source, visitor);
            walker.walk();
        } catch (Exception e) {
            source.getUri().getPath();
            new StringBuilder().append(LogUtil.prefix).append("b");
            throw e;
        } finally {
            // Runs on success and on failure, so a half-written scratch file does not stay in the
            // destination. The field is null if probing never returned.
            if (migrationFile != null) {
                migrationFile.delete();
            }
        }
    }

    // Finds a name in the destination that can be created and written, then frees it again
    public final File createMigrationFile() {
        // Tries .migration_file_1 through .migration_file_15. For each name it deletes any old
        // file, creates it, opens it for writing, and deletes it again. The first name that gets
        // through without an IOException is returned, with no file left on disk.
        for (int i = 1; i < 16; i++) {
            File file = new File(destDir, ".migration_file_" + i);
            try {
                file.delete();
                file.createNewFile();
                new FileOutputStream(file).close();
                file.delete();
                return file;
            } catch (IOException e) {
                file.toString();
                new StringBuilder().append(LogUtil.prefix).append("b");
            }
        }
        // Reached only after all 15 names failed with an IOException.
        throw new AppException(ResourceUtils.getString(R.string.generateUniqueFileErrorMsgFormat, ".migration_file_"), 1);
    }

    public class MigrationVisitor extends FileVisitor {

        public File targetDir;

        /**
         * The destination root is created up front. mkdir's result is ignored, so an existing
         * folder is accepted.
         */
        public MigrationVisitor(File targetDir) {
            this.targetDir = targetDir;
            targetDir.mkdir();
        }

        @Override
        public int postVisitDirectory(SafFile directory) {
            // The root had no matching descent in preVisitDirectory, so only nested directories
            // climb back to the parent.
            if (!directory.getUri().equals(source.getUri())) {
                targetDir = targetDir.getParentFile();
            }
            // Runs after the directory's children, so the folder's own document is handled last.
            deleteSourceDocument(directory);
            return 1;
        }

        @Override
        public int visitFile(SafFile file) {
            String name = file.getName();
            // Scratch files found in the source are skipped: neither copied nor deleted.
            if (name.startsWith(".migration_file_")) {
                return 1;
            }
            // Files whose extension equals ".nomedia" move without a progress update. For other
            // files, listener must be a MigrationProgressListener, or the cast throws ClassCastException.
            if (!FileUtils.getExtension(name).equals(".nomedia")) {
                ((DirectoryMigrator.MigrationTask.MigrationProgressListener) listener).task.publishProgressValues(
                        new String[]{StorageUtils.removeTempPrefix(name)});
            }
            // Opening a new FileOutputStream creates or truncates migrationFile, so it never holds
            // bytes from an earlier file.
            try (InputStream inputStream = contentResolver.openInputStream(file.getUri());
                    FileOutputStream outputStream = new FileOutputStream(migrationFile)) {

                // ContentResolver.openInputStream may return null, and that case is treated like
                // any other unreadable file.
                if (inputStream == null) {
                    throw new AppException(ResourceUtils.getString(R.string.unknownFileErrorMsg), 1);
                }

                // Order matters: the full copy is made first, then the scratch file is renamed onto
                // dstFile, then the source document is deleted.
                File dstFile = new File(targetDir, file.getName());
                // Reads at most 8192 bytes at a time until read returns -1. For example, a
                // 20,000-byte file needs at least three writes: 8192, 8192 and 3616 bytes.
                byte[] buffer = new byte[8_192];
                int bytesCount;
                while ((bytesCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesCount);
                }

                // If the rename fails, the source document is kept, because deletion comes after
                // this step. The scratch file is then left for migrate's finally block.
                if (!migrationFile.renameTo(dstFile)) {
                    throw new AppException(ResourceUtils.getString(R.string.unknownFileErrorMsg), 1);
                }
                deleteSourceDocument(file);
            } catch (IOException e) {
                // An IOException from opening, reading, writing or closing becomes an
                // AppException, which stops the walk.
                throw new AppException(ResourceUtils.getString(R.string.unknownFileErrorMsg), 1);
            }
            if (!FileUtils.getExtension(name).equals(".nomedia")) {
                Objects.requireNonNull(listener);
            }
            return 1;
        }

        @Override
        public int preVisitDirectory(SafFile directory) {
            // The root maps to targetDir itself. Each nested folder gets a subfolder of the same
            // name, which stays the cursor until postVisitDirectory climbs back.
            if (!directory.getUri().equals(source.getUri())) {
                targetDir = new File(targetDir, directory.getName());
                targetDir.mkdir();
            }
            return 1;
        }

        /**
         * A FileNotFoundException from deleteDocument is swallowed, so a document that is already
         * gone does not stop the walk.
         */
        public final void deleteSourceDocument(SafFile file) {
            boolean deleteFile = true;
            try {
                // In document mode, directories are kept and only files are deleted.
                if (documentMode && file.isDirectory()) {
                    deleteFile = false;
                }
                if (deleteFile) {
                    DocumentsContract.deleteDocument(contentResolver, file.getUri());
                }
            } catch (FileNotFoundException ignored) {}
        }
    }
}
