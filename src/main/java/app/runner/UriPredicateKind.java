/*
 * Provides a container extractor factory and predicates picked by kind. createExtractorsForUri
 * defers to the shared default with this factory, so callers get a ContainerExtractor for any URI
 * the default accepts.
 */
package app.runner;

import android.net.Uri;

import java.util.Map;

import app.hls.MediaTrack;
import app.media.MediaStreamInfo;
import app.tutorial.SegmentFiles;
import app.common.Filter2;
import media.container.ContainerExtractor;
import com.google.android.exoplayer2.extractor.Extractor;
import media.extractor2.ExtractorsFactory;
import media.extractor2.ExtractorsFactoryDefaults;
import app.mime.MimeTypes;

public final class UriPredicateKind implements ExtractorsFactory, Filter2 {

    public static final UriPredicateKind
            KIND_ZERO = new UriPredicateKind(0),
            KIND_TWO = new UriPredicateKind(2),
            KIND_THREE = new UriPredicateKind(3);

    public final int kind;
    public UriPredicateKind(int kind) { this.kind = kind; }

    @Override
    public final Extractor[] createExtractorsForUri(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(this, uri, map);
    }

    @Override
    public Extractor[] createExtractors() {
        // Builds a new ContainerExtractor with 0 on each call, so separate parses share no
        // extractor state.
        return new Extractor[] { new ContainerExtractor(0) };
    }

    @Override
    public boolean matches(Object item) {
        // KIND_ZERO and KIND_TWO use the default audio segment-name test, and KIND_THREE the
        // alternate-track test. Kind 4 counts a null MIME type as audio, the mirror of
        // DefaultPredicate kind 4 for video.
        switch (kind) {
            case 3:
                MediaTrack track = (MediaTrack) item;
                return track.isAlternate();
            case 4:
                String mimeType = (String) item;
                return mimeType == null || MimeTypes.isAudio(mimeType);
            case 5:
                MediaStreamInfo info = (MediaStreamInfo) item;
                return info.isAudio();
            default:
                String segment = (String) item;
                return SegmentFiles.isAudioSegmentName(segment);
        }
    }
}
