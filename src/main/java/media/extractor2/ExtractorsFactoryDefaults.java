package media.extractor2;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.Map;

/**
 * The default of ExtractorsFactory.createExtractorsForUri for factories that take no hint from
 * the uri or the response headers: the same extractors as createExtractors.
 */
public final class ExtractorsFactoryDefaults {

    public static Extractor[] createExtractorsForUri(ExtractorsFactory factory, Uri uri, Map responseHeaders) {
        return factory.createExtractors();
    }
}
