package streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads whole streams. The stream is read to its end but not closed; the caller closes it.
 */
public class StreamUtils {

    public StreamUtils() {
    }

    /**
     * All bytes of the stream, read bufferSize bytes at a time.
     */
    public static byte[] readAll(InputStream in, int bufferSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(bufferSize, 32));
        byte[] buffer = new byte[Math.max(bufferSize, 1)];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * The stream's content as UTF-8 text.
     */
    public static String readString(InputStream in, int bufferSize) throws IOException {
        return new String(readAll(in, bufferSize), StandardCharsets.UTF_8);
    }
}
