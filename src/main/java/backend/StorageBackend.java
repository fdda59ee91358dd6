package backend;

/**
 * What the storage dialog asks of the storage backend: whether a path lies on a removable storage.
 */
public abstract class StorageBackend {
    public abstract boolean isExternal(String path);
}
