package clipboard;

import transfer.ClipboardTransfer;

/**
 * Files copied or cut in the file manager, waiting to be pasted.
 */
public interface Clipboard extends ClipboardTransfer {
}
