package transfer;

/**
 * A file transfer that pastes what was copied or cut, as the file list's paste task sees it.
 */
public interface ClipboardTransfer extends FileTransfer {
}
