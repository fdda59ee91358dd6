/*
 * Bundles an elementary extractor factory, predicates picked by kind, and a binder for an
 * edit-text preference. Only matches reads kind. createExtractorsForUri defers to the shared
 * default with this factory.
 */
package app.runner;

import android.net.Uri;

import android.text.InputType;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

import java.util.Map;

import app.hls.MediaTrack;
import app.media.MediaStreamInfo;
import model.RepItem;
import app.common.Filter2;
import media.elementary.ElementaryExtractor;
import com.google.android.exoplayer2.extractor.Extractor;
import media.extractor2.ExtractorsFactory;
import media.extractor2.ExtractorsFactoryDefaults;

public final class PreferenceFilter implements ExtractorsFactory, Filter2,
        EditTextPreference.OnBindEditTextListener {

    public static final PreferenceFilter
            KIND_ZERO = new PreferenceFilter(0),
            KIND_ONE = new PreferenceFilter(1),
            KIND_TWO = new PreferenceFilter(2),
            KIND_FOUR = new PreferenceFilter(4);

    /**
     * Binds the start-page field of the settings screen.
     */
    public static final PreferenceFilter INSTANCE = new PreferenceFilter(5);

    public final int kind;
    public PreferenceFilter(int kind) { this.kind = kind; }

    @Override
    public Extractor[] createExtractors() {
        // Makes a new extractor on each call, so separate parses share no extractor state.
        return new Extractor[] { new ElementaryExtractor() };
    }

    @Override
    public final Extractor[] createExtractorsForUri(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(this, uri, map);
    }

    @Override
    public boolean matches(Object item) {
        // Kind 2 keeps main tracks and kind 3 keeps video streams. Kinds 0, 1, 4 and 5 use the
        // default, which tests the audio stream of a RepItem, the mirror of
        // PreferenceChangeHandler's default video test.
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

    /**
     * The start page is typed as a URL, with the cursor after the stored value.
     */
    @Override
    public void onBindEditText(EditText editText) {
        // The URI text variation asks for a keyboard suited to typing addresses.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        // Selecting at the text length puts the cursor at the end. With empty text that is
        // position 0.
        editText.setSelection(editText.getText().length());
    }
}
