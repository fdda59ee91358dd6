package media.extractor2;

import android.net.Uri;


import java.util.Map;

/**
 * The default uri lookup of ExtractorsFactoryDefaults, under the name the playlist help factory
 * uses.
 */
public final class ExtractorsDefaults {

    public static Extractor[] createExtractorsForUri(ExtractorsFactory factory, Uri uri, Map responseHeaders) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(factory, uri, responseHeaders);
    }
}
