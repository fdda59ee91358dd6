/*
 * Supplies extractor arrays, either without input or from a URI and a map of response headers.
 */
package media.extractor2;

import android.net.Uri;

import java.util.Map;

import com.google.android.exoplayer2.extractor.Extractor;

public interface ExtractorsFactory {
    public Extractor[] createExtractors();

    public Extractor[] createExtractorsForUri(Uri uri, Map responseHeaders);
}
