/*
 * Shared predicates picked by kind, plus an ID3 frame filter and a file step that copies a file
 * with the temp prefix to a plain name beside it. Only matches reads kind; evaluate and onResult
 * act the same for every instance. onResult leaves files without the temp prefix alone and hands
 * each copy it makes to the media scanner.
 */
package app.runner;

import java.io.File;

import app.media.MediaStreamInfo;
import app.media2.FileUtils;
import app.storage.StorageUtils;
import app.tutorial.SegmentFiles;
import app.common.Filter2;
import media.MediaScanner;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import app.mime.MimeTypes;
import task.FileOperations;

public final class ExtensionPredicate implements Id3Decoder.FramePredicate, Filter2,
        FileOperations.FileOperation.FileProcessor {

    public static final ExtensionPredicate
            KIND_ZERO = new ExtensionPredicate(0),
            KIND_TWO = new ExtensionPredicate(2),
            KIND_FOUR = new ExtensionPredicate(4),
            KIND_SIX = new ExtensionPredicate(6),
            // Kind 7 accepts video streams (ThumbnailLoader picks a video track with it).
            VIDEO = new ExtensionPredicate(7);

    public final int kind;
    public ExtensionPredicate(int kind) { this.kind = kind; }

    // Accepts frames with the ids 'C','O','M','M' and 'M','L','L','T'; version 2 ids have only three characters
    @Override
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // With majorVersion 2 the fourth id is ignored. For example, (2, 'C','O','M', 0) passes,
        // while (3, 'C','O','M', 0) fails because version 3 needs 'M' as the fourth id.
        return (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2))
                || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2));
    }

    @Override
    public boolean matches(Object item) {
        // Only kinds 3, 5 and 7 have their own branch. KIND_ZERO, KIND_TWO, KIND_FOUR and KIND_SIX
        // all use the default audio-stream test. Kind 3 rejects a null MIME type.
        switch (kind) {
            case 3:
                String mimeType = (String) item;
                return mimeType != null && MimeTypes.isAudio(mimeType);
            case 5:
                String segment = (String) item;
                return SegmentFiles.isAudioSegmentName(segment);
            case 7:
                return ((MediaStreamInfo) item).isVideo();
            default:
                MediaStreamInfo info = (MediaStreamInfo) item;
                return info.isAudio();
        }
    }

    @Override
    public void onResult(File file, MediaScanner mediaScanner) {
        String name = file.getName();
        if (!StorageUtils.hasTempPrefix(name)) {
            return;
        }
        String dirPath = FileUtils.getParentPath(file.getAbsolutePath());
        // Strips the five-character ".plc_" prefix, so ".plc_clip.mp4" becomes "clip.mp4". Any
        // other name that passed the prefix check is kept whole.
        String newName = name.startsWith(".plc_") ? name.substring(5) : name;
        String newPath = FileUtils.resolveFile(dirPath, newName).getAbsolutePath();
        // The source is copied, not moved, and the scanner is given the new path so the restored
        // file gets indexed.
        FileOperations.FileOperation.copyFile(file, new File(newPath));
        mediaScanner.scanPath(newPath);
    }
}
