package clipboard;

import transfer.FileTransfer;

/**
 * Files copied or cut in the file manager, waiting to be pasted.
 */
public interface Clipboard extends FileTransfer {
}
