package saf;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * A file or folder reached through the storage access framework, such as a folder the user picked
 * with the document tree picker. It reads everything through androidx DocumentFile.
 */
public class SafFile {
    public DocumentFile document;

    public SafFile(SafFile parent, DocumentFile document) {
        this.document = document;
    }

    public Uri getUri() {
        return document.getUri();
    }

    public String getName() {
        return document.getName();
    }

    public boolean isDirectory() {
        return document.isDirectory();
    }

    public long lastModified() {
        return document.lastModified();
    }

    public long length() {
        return document.length();
    }

    public SafFile[] listFiles() {
        DocumentFile[] children = document.listFiles();
        SafFile[] files = new SafFile[children.length];
        for (int i = 0; i < children.length; i++) {
            files[i] = new SafFile(this, children[i]);
        }
        return files;
    }
}
