/*
 * Reads a whole source into memory when run as a Callable: a FileEntry is opened by its path and
 * read through StreamUtils.readStream, while an HttpClient's input stream goes to
 * StreamUtils.readBuffered. The constructor used decides which branch call() takes.
 */
package app.loader;

import app.stream.StreamUtils;
import media.FileEntry;
import valnonix.apps.libcommon.http.HttpClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class StreamLoader implements Callable {

    public final Object source;
    public final int kind;

    public StreamLoader(HttpClient httpClient) {
        kind = 1;
        source = httpClient;
    }

    public StreamLoader(FileEntry file) {
        kind = 0;
        source = file;
    }


    @Override
    public Object call() throws IOException {
        // Any kind other than 0 takes the HTTP branch; only the constructors set kind, to 0 or 1.
        switch (kind) {
            case 0: {
                FileEntry file = (FileEntry) source;
                return StreamUtils.readStream(new FileInputStream(file.getPath()), 1024 * 1024);
            }
            default: {
                HttpClient httpClient = (HttpClient) source;
                return StreamUtils.readBuffered(httpClient.getInputStream(), 1024, 1024);
            }
        }
    }
}
