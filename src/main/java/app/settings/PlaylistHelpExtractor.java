package app.settings;

import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;

import media.container.DelegatingExtractor;

/**
 * The ADTS (AAC) stream extractor, ExoPlayer's AdtsExtractor, as PlaylistHelpSettings' factory
 * branch creates it.
 */
public final class PlaylistHelpExtractor extends DelegatingExtractor {
    public PlaylistHelpExtractor() {
        super(new AdtsExtractor());
    }
}
