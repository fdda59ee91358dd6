package diskspace;

/**
 * The storage space helpers under the name some callers use; the methods are
 * storage.StorageUtils'.
 */
public class StorageUtils extends storage.StorageUtils {
}
