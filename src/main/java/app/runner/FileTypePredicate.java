/*
 * Combines a factory that yields one StreamExtractor with predicates picked by kind.
 * createExtractorsForUri defers to the shared default and passes this factory in.
 */
package app.runner;

import android.net.Uri;

import java.io.File;
import java.util.Map;

import app.media.MediaStreamInfo;
import app.tutorial.SegmentFiles;
import app.common.Filter2;
import com.google.android.exoplayer2.extractor.Extractor;
import media.extractor2.ExtractorsFactory;
import media.extractor2.ExtractorsFactoryDefaults;
import media.stream.StreamExtractor;

public final class FileTypePredicate implements ExtractorsFactory, Filter2 {

    public static final FileTypePredicate
            KIND_ZERO = new FileTypePredicate(0),
            KIND_ONE = new FileTypePredicate(1),
            KIND_TWO = new FileTypePredicate(2);

    public final int kind;
    public FileTypePredicate(int kind) { this.kind = kind; }

    @Override
    public Extractor[] createExtractors() {
        // Makes a new extractor on each call, so separate parses share no extractor state.
        return new Extractor[] { new StreamExtractor() };
    }

    @Override
    public final Extractor[] createExtractorsForUri(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(this, uri, map);
    }

    @Override
    public boolean matches(Object item) {
        // KIND_ZERO and KIND_ONE use the default File.isFile test, which is false for directories
        // and missing paths. Kind 2 accepts every MIME string, including null. Kind 4 tests for
        // audio segment names.
        switch (kind) {
            case 2:
                String mimeType = (String) item;
                return true;
            case 3:
                MediaStreamInfo info = (MediaStreamInfo) item;
                return info.isVideo();
            case 4:
                String segment = (String) item;
                return SegmentFiles.isAudioSegmentName(segment);
            default:
                File file = (File) item;
                return file.isFile();
        }
    }
}
