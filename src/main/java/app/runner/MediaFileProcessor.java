/*
 * Offers a fragmented-container extractor factory, predicates picked by kind, and a file step. The
 * file step copies a media file to a temp-prefixed name in the same folder, then removes the
 * original through the scanner. Only matches reads kind. createExtractorsForUri defers to the
 * shared default with this factory.
 */
package app.runner;

import android.net.Uri;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import app.hls.MediaTrack;
import app.media.MediaStreamInfo;
import app.media2.FileUtils;
import app.storage.StorageUtils;
import app.tutorial.SegmentFiles;
import app.common.Filter2;
import media.MediaScanner;
import media.container.FragmentedContainerExtractor;
import com.google.android.exoplayer2.extractor.Extractor;
import media.extractor2.ExtractorsFactory;
import media.extractor2.ExtractorsFactoryDefaults;
import app.mime.MimeTypes;
import task.FileOperations;

public final class MediaFileProcessor implements ExtractorsFactory, Filter2,
        FileOperations.FileOperation.FileProcessor {

    public static final MediaFileProcessor
            KIND_ZERO = new MediaFileProcessor(0),
            KIND_SIX = new MediaFileProcessor(6);

    public final int kind;
    public MediaFileProcessor(int kind) { this.kind = kind; }

    @Override
    public final Extractor[] createExtractorsForUri(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(this, uri, map);
    }

    @Override
    public Extractor[] createExtractors() {
        // Builds a new extractor on each call, so separate parses share no extractor state.
        return new Extractor[] { new FragmentedContainerExtractor(0, null,
                null, Collections.emptyList(), null) };
    }

    @Override
    public boolean matches(Object item) {
        // KIND_ZERO and KIND_SIX use the default video segment-name test. Kind 4 rejects a null
        // MIME type, where DefaultPredicate kind 4 accepts it.
        switch (kind) {
            case 3:
                MediaTrack track = (MediaTrack) item;
                return track.isAlternate();
            case 4:
                String mimeType = (String) item;
                return mimeType != null && MimeTypes.isVideo(mimeType);
            case 5:
                MediaStreamInfo info = (MediaStreamInfo) item;
                return info.isVideo();
            default:
                String segment = (String) item;
                return SegmentFiles.isVideoSegmentName(segment);
        }
    }

    @Override
    public void onResult(File file, MediaScanner scanner) {
        String name = file.getName();
        // Empty names and names whose extension equals ".nomedia" are skipped, as are names
        // already starting with ".plc_".
        boolean isHidden = name.isEmpty()
                || FileUtils.getExtension(name).equals(".nomedia");
        if (!isHidden && !name.startsWith(".plc_")) {
            // The copy goes first and the deletion only after copyFile returns. The original is
            // removed through the scanner, which is given the File itself.
            String tempDir = FileUtils.getParentPath(file.getAbsolutePath());
            String tempPath = FileUtils.resolveFile(tempDir, StorageUtils.addTempPrefix(name)).getAbsolutePath();
            FileOperations.FileOperation.copyFile(file, new File(tempPath));
            scanner.deleteFile(file);
        }
    }
}
