package paths;

import app.folders.Folder;

/**
 * Tells whether names given in a folder need the hidden-file prefix.
 */
public class UriCheck {

    public static boolean needsPrefix(String folderPath) {
        return Folder.contains(folderPath);
    }
}
