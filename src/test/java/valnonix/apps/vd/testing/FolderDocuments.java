package valnonix.apps.vd.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's documents app for tests: the folders of this machine as document trees, a
 * document's id being its absolute path. A test hands the app a tree URI from treeUri as the
 * document tree picker would. (Robolectric's resolver calls the pre-O query, which
 * DocumentsProvider refuses, so the documents protocol is answered here directly.)
 */
public class FolderDocuments extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};

    /** Registers the provider and returns the tree URI of the folder. */
    public static Uri treeUri(final File folder) {
        final ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        Robolectric.buildContentProvider(FolderDocuments.class).create(info);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A document, or the children of one (a URI ending in "children"). */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] args,
                        final String sortOrder) {
        final MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        final File file = new File(DocumentsContract.getDocumentId(uri));
        if ("children".equals(uri.getLastPathSegment())) {
            for (final File child : file.listFiles()) {
                add(cursor, child);
            }
        } else if (file.exists()) {
            add(cursor, file);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /** DocumentsContract.deleteDocument's call. */
    @Override
    public Bundle call(final String method, final String arg, final Bundle extras) {
        if ("android:deleteDocument".equals(method)) {
            delete(new File(DocumentsContract.getDocumentId(extras.<Uri>getParcelable(DocumentsContract.EXTRA_URI))));
        }
        return null;
    }

    private static void add(final MatrixCursor cursor, final File file) {
        final Object[] values = {file.getAbsolutePath(), file.getName(),
                file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream",
                file.lastModified(), file.length(), Document.FLAG_SUPPORTS_DELETE};
        final MatrixCursor.RowBuilder row = cursor.newRow();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.add(COLUMNS[i], values[i]);
        }
    }

    private static void delete(final File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (final File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] args) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] args) {
        return 0;
    }
}
