package serialization;

import java.io.IOException;
import java.io.OutputStream;

import playlist.HlsPlaylist;

/**
 * Writes a playlist to an output stream.
 */
public abstract class PlaylistWriter {

    public final Output output;

    public PlaylistWriter(OutputStream stream, Charsets charset) {
        this.output = new Output(stream, charset);
    }

    public abstract void write(HlsPlaylist playlist) throws ExportException, IOException;

    /**
     * The stream a writer writes to and the encoding of its text.
     */
    public static class Output {
        public final OutputStream stream;
        public final Charsets charset;

        public Output(OutputStream stream, Charsets charset) {
            this.stream = stream;
            this.charset = charset;
        }

        public void writeLine(String line) throws IOException {
            stream.write((line + "\n").getBytes(charset.charset));
        }
    }
}
