package saf;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * A document of a tree the user granted access to, given by its document URI inside that tree.
 */
public class SafTreeFile extends SafFile {

    public SafTreeFile(SafFile parent, Context context, Uri documentUri) {
        super(parent, DocumentFile.fromTreeUri(context, documentUri));
    }
}
