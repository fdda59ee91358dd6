/*
 * Serves as an elementary-stream extractor factory, a set of predicates picked by kind, and a
 * preference-change listener. Only matches reads kind. onPreferenceChange hands its work to a
 * handler on the looper that PromoHelper.ensureLooper returns, and it always accepts the new
 * value.
 */
package app.runner;

import android.net.Uri;
import android.os.Handler;

import androidx.preference.Preference;

import java.util.Map;

import app.media.MediaStreamInfo;
import model.RepItem;
import app.common.Filter2;
import media.elementary.ElementaryStreamExtractor;
import com.google.android.exoplayer2.extractor.Extractor;
import media.extractor2.ExtractorsFactory;
import media.extractor2.ExtractorsFactoryDefaults;
import app.mime.MimeTypes;
import promo.PromoHelper;

public final class PreferenceChangeHandler implements ExtractorsFactory, Filter2,
        Preference.OnPreferenceChangeListener {

    public static final PreferenceChangeHandler
            KIND_ZERO = new PreferenceChangeHandler(0),
            KIND_ONE = new PreferenceChangeHandler(1),
            KIND_TWO = new PreferenceChangeHandler(2),
            KIND_FOUR = new PreferenceChangeHandler(4);

    /**
     * Refreshes the search-engine entry of the settings screen after a change.
     */
    public static final PreferenceChangeHandler INSTANCE = new PreferenceChangeHandler(5);

    public final int kind;
    public PreferenceChangeHandler(int kind) { this.kind = kind; }

    @Override
    public Extractor[] createExtractors() {
        return new Extractor[] { new ElementaryStreamExtractor() };
    }

    @Override
    public boolean matches(Object item) {
        // Kind 2 passes the MIME string straight to isAudio. Kinds 0, 1, 4 and 5, including
        // INSTANCE, fall to the default branch, which tests the video stream of a RepItem.
        switch (kind) {
            case 2:
                String mimeType = (String) item;
                return MimeTypes.isAudio(mimeType);
            case 3:
                MediaStreamInfo info = (MediaStreamInfo) item;
                return info.isAudio();
            default:
                RepItem repItem = (RepItem) item;
                return repItem.stream.isVideo();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Builds a new Handler on each change. The update runnable is queued on that looper
        // instead of running inside this call, and returning true lets the change go ahead.
        Handler handler = new Handler(PromoHelper.ensureLooper());
        handler.post(new PreferenceUpdateRunnable(preference));
        return true;
    }

    @Override
    public final Extractor[] createExtractorsForUri(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(this, uri, map);
    }
}
