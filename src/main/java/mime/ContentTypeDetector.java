package mime;

import android.net.Uri;

import java.util.concurrent.Callable;

import app.mime.MimeDetector;

/**
 * The name ResolveTask detects a response's content type under: MimeDetector, taking the url
 * hint as a string.
 */
public class ContentTypeDetector extends MimeDetector {

    public static ContentTypeDetector instance = new ContentTypeDetector();

    public String detect(String urlHint, Callable<?> loader) throws Exception {
        return detect(urlHint != null ? Uri.parse(urlHint) : null, loader);
    }
}
