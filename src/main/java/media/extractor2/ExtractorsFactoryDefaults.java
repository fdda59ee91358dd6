package media.extractor2;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.Map;

/**
 * The default of ExtractorsFactory.createExtractorsForUri for the app's factories that take no
 * hint from the uri or the response headers: the same extractors as createExtractors.
 */
public final class ExtractorsFactoryDefaults {

    public static Extractor[] createExtractorsForUri(ExtractorsFactory factory, Uri uri, Map responseHeaders) {
        com.google.android.exoplayer2.extractor.Extractor[] created = factory.createExtractors();
        Extractor[] extractors = new Extractor[created.length];
        for (int i = 0; i < created.length; i++) {
            extractors[i] = (Extractor) created[i];
        }
        return extractors;
    }
}
