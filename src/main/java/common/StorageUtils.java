package common;

/**
 * The storage state checks, under the name the storage checker uses.
 */
public class StorageUtils extends messages.StorageUtils {
}
