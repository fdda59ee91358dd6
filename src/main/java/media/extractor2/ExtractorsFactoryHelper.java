package media.extractor2;

import android.net.Uri;

import java.util.Map;

/**
 * The defaults of ExtractorsFactory under the names its implementations call.
 */
public final class ExtractorsFactoryHelper {

    public static Extractor[] createExtractorsForUri(ExtractorsFactory factory, Uri uri, Map responseHeaders) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(factory, uri, responseHeaders);
    }

    public static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri, Map responseHeaders) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(factory, uri, responseHeaders);
    }
}
