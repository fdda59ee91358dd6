package components;

/**
 * The storage helpers under the name the download service uses.
 */
public class StorageUtils extends storage.StorageUtils {
}
