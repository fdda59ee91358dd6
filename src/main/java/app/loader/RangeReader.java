/*
 * Presents an optional init segment followed by a media segment as one byte range that can be read
 * at any position. Positions below the first file's length map into the first file; later
 * positions map into the second file, shifted by that length.
 */
package app.loader;

import android.util.Pair;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import media.FileEntry;

/**
 * Reads two files as if they were one: the optional first one (an init segment) followed by the
 * second one (a media segment).
 */
public class RangeReader implements Closeable {
    public final RandomAccessFile first;
    public final RandomAccessFile second;

    public RangeReader(Pair<FileEntry, FileEntry> pair) throws IOException {
        first = pair.first == null ? null : new RandomAccessFile(pair.first.getFile(), "r");
        // If the second file fails to open, the first is closed before rethrowing so its handle is
        // not left open.
        try {
            second = new RandomAccessFile(pair.second.getFile(), "r");
        } catch (IOException e) {
            if (first != null) {
                first.close();
            }
            throw e;
        }
    }

    public RangeReader(RandomAccessFile first, RandomAccessFile second) {
        this.first = first;
        this.second = second;
    }

    public final long firstLength() throws IOException {
        return first == null ? 0 : first.length();
    }

    /**
     * Reads up to length bytes at position of the joined files; -1 at the end of both.
     */
    public int read(long position, byte[] buffer, int offset, int length) throws IOException {
        long firstLength = firstLength();
        int total = 0;
        while (total < length) {
            long at = position + total;
            // For example, with a first file of 100 bytes and a second of 500, position 120 reads
            // the second file at offset 20 with 480 bytes available. A read of 30 bytes at
            // position 90 takes 10 bytes from the first file, then loops to take 20 from the
            // second.
            RandomAccessFile file = at < firstLength ? first : second;
            long fileOffset = at < firstLength ? at : at - firstLength;
            long available = (at < firstLength ? firstLength : firstLength + second.length()) - at;
            if (available <= 0) {
                break;
            }
            file.seek(fileOffset);
            int n = file.read(buffer, offset + total, (int) Math.min(length - total, available));
            if (n <= 0) {
                break;
            }
            total += n;
        }
        // Returns -1 only when nothing was read and bytes were asked for; a zero-length request
        // returns 0.
        return total == 0 && length > 0 ? -1 : total;
    }

    @Override
    public void close() throws IOException {
        if (first != null) {
            first.close();
        }
        second.close();
    }
}
