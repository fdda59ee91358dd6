package serialization;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Text encodings a playlist writer can use.
 */
public enum Charsets {
    UTF_8(StandardCharsets.UTF_8);

    public final Charset charset;

    Charsets(Charset charset) {
        this.charset = charset;
    }
}
