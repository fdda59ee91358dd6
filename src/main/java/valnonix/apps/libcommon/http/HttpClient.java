package valnonix.apps.libcommon.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of a response body.
 */
public interface HttpClient {
    InputStream getInputStream() throws IOException;
}
