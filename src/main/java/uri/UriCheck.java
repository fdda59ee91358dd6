package uri;

/**
 * Tells storage-framework locations from plain file paths.
 */
public class UriCheck {

    /**
     * True for a "content:" URI, such as a document tree picked with the storage access framework.
     */
    public static boolean isContentUri(String path) {
        return path != null && path.startsWith("content:");
    }
}
