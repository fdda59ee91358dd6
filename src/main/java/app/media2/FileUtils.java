package app.media2;

import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Path and file-name helpers. Paths are plain strings with '/' separators; an extension is the
 * text after the last '.' of the name, without the dot.
 */
public final class FileUtils {
    public static final String TAG = "FileUtils";
    public static final String SEPARATOR = "/";
    public static final String PATH_SEPARATOR = SEPARATOR;
    public static final String extensionSeparator = ".";
    /**
     * Characters that file systems reject in a name.
     */
    public static final String RESERVED_CHARS = "|\\?*<\":>+[]/'";

    private FileUtils() {
    }

    /**
     * The last part of the path.
     */
    public static String getFileName(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * The path without its last part, or "" when it has only one part.
     */
    public static String getParentPath(String path) {
        int slash = path.lastIndexOf('/');
        if (slash < 0) {
            return "";
        }
        return slash == 0 ? SEPARATOR : path.substring(0, slash);
    }

    public static File resolveFile(String directory, String name) {
        return new File(directory, name);
    }

    /**
     * The extension of the path's last part, "" when it has none. A leading dot ("".nomedia")
     * marks a hidden name, not an extension.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? "" : name.substring(dot + 1);
    }

    public static boolean hasExtension(String path) {
        return !getExtension(path).isEmpty();
    }

    /**
     * The path without the extension of its last part, directories kept.
     */
    public static String stripExtension(String path) {
        String extension = getExtension(path);
        return extension.isEmpty() ? path : path.substring(0, path.length() - extension.length() - 1);
    }

    /**
     * The last part of the path without its extension.
     */
    public static String baseName(String path) {
        return stripExtension(getFileName(path));
    }

    public static boolean hasBaseName(String path) {
        return !baseName(path).isEmpty();
    }

    public static String withExtension(String name, String extension) {
        return name + extensionSeparator + extension;
    }

    public static boolean isHiddenName(String name) {
        return name.startsWith(".");
    }

    public static boolean isRoot(String path) {
        return new File(path).getParentFile() == null;
    }

    /**
     * The absolute path without "." or ".." parts and without a trailing separator.
     */
    public static String normalize(String path) {
        return new File(path).toURI().normalize().getPath().replaceAll("/+$", "");
    }

    /**
     * The path of file relative to directory, "" for the directory itself, or null when file is
     * not inside it.
     */
    public static String relativize(File directory, File file) {
        String dir = normalize(directory.getAbsolutePath());
        String path = normalize(file.getAbsolutePath());
        if (path.equals(dir)) {
            return "";
        }
        return path.startsWith(dir + SEPARATOR) ? path.substring(dir.length() + 1) : null;
    }

    /**
     * The entries of a directory, in no set order; none when it is not a readable directory.
     */
    public static List<File> listFiles(String directory) {
        File[] files = new File(directory).listFiles();
        return files == null ? Collections.<File>emptyList() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * The name with every character a file system rejects replaced by '_'.
     */
    public static String sanitizeFileName(String name) {
        StringBuilder builder = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            builder.append(c < 0x20 || RESERVED_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        return builder.toString().trim();
    }

    /**
     * A file in directory named name, or, when that exists, name with " (1)", " (2)"... before
     * the extension.
     */
    public static File uniqueFile(String directory, String name) {
        File file = new File(directory, name);
        String base = baseName(name);
        String extension = getExtension(name);
        for (int i = 1; file.exists(); i++) {
            String numbered = base + " (" + i + ")";
            file = new File(directory, extension.isEmpty() ? numbered : withExtension(numbered, extension));
        }
        return file;
    }

    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * The extension of the path's last part, safe to put in a file name; "" when it has none.
     */
    public static String getSafeExtension(String path) {
        return sanitizeFileName(getExtension(path));
    }

    public static File getUniqueFile(File directory, String name) {
        return uniqueFile(directory.getPath(), name);
    }

    /**
     * Only transport-stream segments can be joined byte by byte.
     */
    public static boolean isUnsupportedPath(String path) {
        return !FileExtensions.isTs(getExtension(path));
    }

    /**
     * The file named name in the folder of a storage-access tree URI: "primary:" documents are on
     * the built-in storage, others on the volume their id names.
     */
    public static File documentFile(String treeUri, String name) {
        String documentId = DocumentsContract.getTreeDocumentId(Uri.parse(treeUri));
        int colon = documentId.indexOf(':');
        String volume = colon < 0 ? documentId : documentId.substring(0, colon);
        String relative = colon < 0 ? "" : documentId.substring(colon + 1);
        File root = "primary".equals(volume)
                ? Environment.getExternalStorageDirectory()
                : new File("/storage", volume);
        return new File(new File(root, relative), name);
    }
}
