package app.mp4;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.mp4parser.muxer.RandomAccessSource;

/**
 * A random-access byte source for mp4parser: map(position, size) reads one range.
 */
public interface DataSource extends RandomAccessSource {
    ByteBuffer map(long position, long size) throws IOException;

    @Override
    default ByteBuffer get(long position, long size) throws IOException {
        return map(position, size);
    }
}
