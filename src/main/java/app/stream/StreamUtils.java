package app.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's stream helpers (streams.StreamUtils) with the reads StreamLoader makes: the first
 * bytes of a stream, for sniffing its format.
 */
public class StreamUtils extends streams.StreamUtils {

    /**
     * Reads at most limit bytes and closes the stream.
     */
    public static byte[] readStream(InputStream stream, int limit) throws IOException {
        return readBuffered(stream, 64 * 1024, limit);
    }

    /**
     * Reads at most limit bytes in chunks of bufferSize and closes the stream.
     */
    public static byte[] readBuffered(InputStream stream, int bufferSize, int limit) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(limit, 64 * 1024));
            byte[] buffer = new byte[bufferSize];
            int total = 0;
            int n;
            while (total < limit && (n = in.read(buffer, 0, Math.min(bufferSize, limit - total))) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            return out.toByteArray();
        }
    }
}
