package clipboard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gif.GifResourceEncoder;
import components.AppComponents;
import transfer.FileMover;
import transfer.FileTransfer;

/**
 * Holds either copied or cut files. Pasting copies the copied files and moves the cut ones; cut
 * files are pasted only once, copied files can be pasted again.
 */
public class ClipboardImpl implements FileTransfer {
    public AppComponents storageHelper;
    public List<File> copiedFiles = new ArrayList<>();
    public List<File> cutFiles = new ArrayList<>();

    public ClipboardImpl(AppComponents storageHelper) {
        this.storageHelper = storageHelper;
    }

    public void clear() {
        copiedFiles.clear();
        cutFiles.clear();
    }

    @Override
    public void pasteInto(File directory, GifResourceEncoder callback) {
        FileMover mover = new FileMover(storageHelper);
        if (!copiedFiles.isEmpty()) {
            mover.prepare();
            mover.pending.addAll(copiedFiles);
            mover.copy(directory, callback);
        }
        if (!cutFiles.isEmpty()) {
            mover.prepare();
            mover.pending.addAll(cutFiles);
            mover.move(directory, callback);
            // The cut files now live in directory, so the clipboard no longer points at them.
            cutFiles.clear();
        }
    }
}
