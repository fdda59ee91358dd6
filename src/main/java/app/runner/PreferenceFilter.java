package app.runner;

import android.net.Uri;

import androidx.preference.EditTextPreference;

import java.util.Map;

import app.hls.MediaTrack;
import app.media.MediaStreamInfo;
import app.representation.RepItem;
import filter.Filter2;
import media.elementary.ElementaryExtractor;
import media.extractor2.Extractor;
import media.extractor2.ExtractorsFactory;
import media.extractor2.ExtractorsFactoryDefaults;

/**
 * createExtractors yields one ElementaryExtractor. In matches, kind 2 accepts main tracks, 3
 * accepts video streams, and other kinds (0, 1, 4) accept RepItems whose stream is audio.
 */
public final class PreferenceFilter implements ExtractorsFactory, Filter2,
        EditTextPreference.a_2 {

    public static final PreferenceFilter
            KIND_ZERO = new PreferenceFilter(0),
            KIND_ONE = new PreferenceFilter(1),
            KIND_TWO = new PreferenceFilter(2),
            KIND_FOUR = new PreferenceFilter(4);

    public final int kind;
    public PreferenceFilter(int kind) { this.kind = kind; }

    @Override
    public Extractor[] createExtractors() {
        return new Extractor[] { new ElementaryExtractor() };
    }

    @Override
    public final Extractor[] createExtractorsForUri(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(this, uri, map);
    }

    @Override
    public boolean matches(Object item) {
        switch (kind) {
            case 2:
                MediaTrack track = (MediaTrack) item;
                return track.isMain();
            case 3:
                MediaStreamInfo info = (MediaStreamInfo) item;
                return info.isVideo();
            default:
                RepItem repItem = (RepItem) item;
                return repItem.stream.isAudio();
        }
    }
}
