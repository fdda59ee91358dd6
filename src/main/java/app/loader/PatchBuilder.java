/*
 * Builds one MP4 file from two lists of media file entries. Each list is walked as pairs of
 * entries, and the tracks loaded from every pair are filtered and joined into at most one track
 * per list before the movie is written to the output path. All reads and writes pass through
 * wrappers that check the cancel token and report byte counts toward a shared ProgressTracker.
 * Sources opened for track data stay registered in OpenChannels until the write ends. Afterwards
 * the output is removed on cancellation or on errors other than interruption, and the sources are
 * deleted on request after success.
 */
package app.loader;

import org.mp4parser.muxer.Movie;

import bookmarks.ImportBookmarksListener;

import app.cancel.CancelToken;
import app.cancel.CancelledException;

import app.common.Filter2;
import android.util.Pair;

import app.errors.PatchException;

import app.media.tracks.Mp4TrackLoader;

import app.mp4.DataSource;
import org.mp4parser.muxer.Track;

import org.mp4parser.muxer.builder.DefaultMp4Builder;

import app.mux.BaseMuxer;
import app.mux.MediaSource;

import app.runner.CallbackAdapter;
import app.runner.CallbackDispatcher;

import app.sort.TrackCursor;

import app.util.ResourceUtils;
import app.util.RuntimeUtils;

import media.FileEntry;

import muxer.CompositeTrack;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The counting wrappers and OpenChannels are inner, non-static classes because they use this
 * builder's cancelToken.
 */
public class PatchBuilder extends BaseMuxer {

    // region Constants

    public static final int ZERO = 0;

    // endregion Constants

    // region Types

    public static class ProgressTracker {
        public MediaSource sink;
        public long doneFirst;
        public long totalFirst;
        public long doneSecond;
        public long totalSecond;
        public long offset;
        public long totalBytes;
        public int step;

        /**
         * Totals are doubled because each pair is read through two counting wrappers that share
         * one listener in processEntries: the read channel and the RangeSource files. For example,
         * 300 lead bytes give totalFirst 600.
         */
        public ProgressTracker(long firstSize, long secondSize, long totalSize, MediaSource sink) {
            doneFirst = 0;
            totalFirst = firstSize * 2;
            doneSecond = 0;
            totalSecond = secondSize * 2;
            offset = 0;
            totalBytes = totalSize;
            step = 0;

            // The final completion call in writePatch also goes through this wrapper rather than
            // the raw output.
            this.sink = new BaseMuxer.SourceAdapter(sink);
        }

        /**
         * Combines the done and total counts of both lists in ResourceUtils.progressPair, then
         * halves the first value of the result before passing it on.
         */
        public final void report() {
            int[] pr = ResourceUtils.progressPair(doneFirst + doneSecond, (totalFirst + totalSecond));

            sink.onProgress((int) (0.5f * pr[0]), pr[1]);
        }
    }

    public class CountingWriteChannel implements WritableByteChannel {
        public ProgressListener listener;
        public FileOutputStream stream;

        public CountingWriteChannel(FileOutputStream stream, ProgressListener listener) {
            this.stream = stream;
            this.listener = listener;
        }

        @Override
        public boolean isOpen() {
            return stream.getChannel().isOpen();
        }

        @Override
        public void close() throws IOException {
            stream.close();
        }

        @Override
        public int write(ByteBuffer src) throws IOException {
            // The token is checked before every write, so a cancel is seen at the next chunk.
            cancelToken.throwIfCancelled();

            int n = stream.getChannel().write(src);

            // Zero-byte writes are not reported, so the listener only ever sees positive counts.
            if (n > 0) {
                listener.onBytes(n);
            }

            return n;
        }
    }

    public class CountingFile extends RandomAccessFile {
        public ProgressListener listener;

        public CountingFile(File fileName, ProgressListener listener)
                throws IOException {
            super(fileName, "r");

            this.listener = listener;
        }

        @Override
        public int read() throws IOException {
            int value = super.read();

            // read() returns the byte itself, so one byte is counted unless at the end of the file
            reportRead(value < 0 ? value : 1);

            return value;
        }

        @Override
        public int read(byte[] b) throws IOException {
            return reportRead(super.read(b));
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return reportRead(super.read(b, off, len));
        }

        /**
         * The token is checked after the read has finished. The count is returned unchanged, so -1
         * at the end of the file still reaches the caller.
         */
        public final int reportRead(int byteCount) {
            cancelToken.throwIfCancelled();

            if (byteCount > 0) {
                listener.onBytes(byteCount);
            }

            return byteCount;
        }
    }

    public class CountingReadChannel implements ReadableByteChannel {
        public ProgressListener listener;
        public ReadableByteChannel channel;

        public CountingReadChannel(ReadableByteChannel channel, ProgressListener listener) {
            this.channel = channel;
            this.listener = listener;
        }

        @Override
        public boolean isOpen() {
            return channel.isOpen();
        }

        @Override
        public void close() throws IOException {
            channel.close();
        }

        @Override
        public int read(ByteBuffer dst) throws IOException {
            // As in the write channel, the token is checked before each read and only positive
            // counts are reported.
            cancelToken.throwIfCancelled();

            int n = channel.read(dst);

            if (n > 0) {
                listener.onBytes(n);
            }

            return n;
        }
    }

    public static class EntryReadChannel implements ReadableByteChannel {
        public RangeReader reader;
        /**
         * Absolute offset into the pair's data. It starts at 0 and advances only by the bytes
         * actually read.
         */
        public long position;

        public EntryReadChannel(Pair<FileEntry, FileEntry> pair) throws IOException {
            reader = new RangeReader(pair);
            position = 0;
        }

        @Override
        public boolean isOpen() {
            // The first file may be null, so the second one decides the open state in that case.
            RandomAccessFile file = reader.first == null ? reader.second : reader.first;

            return file.getChannel().isOpen();
        }

        @Override
        public void close() throws IOException {
            reader.close();
        }

        @Override
        public int read(ByteBuffer dst) throws IOException {
            // The buffer must be array-backed, because array() throws
            // UnsupportedOperationException on a direct buffer. The buffer's position is used as
            // the index into that array.
            byte[] buffer = dst.array();
            int n = reader.read(position, buffer, dst.position(), dst.remaining());

            if (n > 0) {
                // Advances both this channel's offset and the buffer's position by n. The cast
                // makes the call use Buffer.position(int). On -1 or 0, neither value moves.
                position += n;
                ((Buffer) dst).position(dst.position() + n);
            }

            return n;
        }
    }

    public static class RangeSource implements DataSource {
        public RangeReader reader;

        public RangeSource(RandomAccessFile first, RandomAccessFile second)
                throws IOException {
            reader = new RangeReader(first, second);
        }

        @Override
        public ByteBuffer map(long position, long size) throws IOException {
            // Every call allocates a fresh array of the requested size, so large ranges cost that
            // much heap. This is one place the OutOfMemoryError handled in writePatch can come
            // from.
            int limit = RuntimeUtils.longToInt(size);
            byte[] buffer = new byte[limit];
            reader.read(position, buffer, 0, limit);

            return ByteBuffer.wrap(buffer);
        }

        @Override
        public void close() throws IOException {
            reader.close();
        }
    }

    /**
     * Keeps the sources given to the track loader open after processEntries returns. They are
     * closed by the try-with-resources in writePatch once the MP4 has been written.
     */
    public class OpenChannels implements Closeable {
        public List<DataSource> channels;

        public OpenChannels() {
            this.channels = new ArrayList<>(4);
        }

        @Override
        public void close() {
            // IOExceptions are swallowed so that every source still gets its close attempt.
            for (DataSource channel : channels) {
                try {
                    channel.close();
                } catch (IOException ex) {
                    // Ignore
                }
            }

            channels.clear();
        }

        public DataSource open(Pair<FileEntry, FileEntry> pair, ProgressListener listener)
                throws IOException {
            // The first file of a pair is optional
            CountingFile first = pair.first == null ? null : new CountingFile(pair.first.getFile(), listener);

            // If the second file cannot be opened, the already opened first file is closed before
            // rethrowing. Nothing is registered in that case.
            CountingFile second;
            try {
                second = new CountingFile(pair.second.getFile(), listener);
            } catch (IOException ex) {
                if (first != null) {
                    first.close();
                }
                throw ex;
            }

            RangeSource channel = new RangeSource(first, second);

            // Registered here so the source stays open until OpenChannels is closed.
            channels.add(channel);

            return channel;
        }
    }

    // endregion Types

    // region Fields

    public MediaSource output;

    // endregion Fields

    // region Constructors

    public PatchBuilder(MediaSource sink, CancelToken token) {
        super(token);

        this.output = sink;
    }

    // endregion Constructors

    // region Operations

    public final long totalSize(List<FileEntry> fileEntries) {
        // Sums both files of each pair. Example: a pair with no first file and a 300-byte second
        // file, plus a pair of 100 and 200 bytes, gives 600.
        long totalSize = 0;

        TrackCursor cursor = new TrackCursor(fileEntries);

        cursor.moveToFirst();

        while (cursor.hasNext()) {
            Pair<FileEntry, FileEntry> pair = cursor.current();

            totalSize += (pair.first == null ? 0L : pair.first.getFile().length())
                    + pair.second.getFile().length();

            cursor.moveNext();
        }

        return totalSize;
    }

    public String writePatch(List<FileEntry> leadFile, List<FileEntry> extraFile,
                             String outFile, boolean deleteSources)
            throws IOException, PatchException {
        // Set only after the container is fully written. It gates deleting the sources in the
        // finally block.
        boolean written = false;
        try (OpenChannels channels = new OpenChannels()) {
            // && binds tighter than ||, so this returns when the token is cancelled or when both
            // lists are empty. The finally block still runs on this return.
            if (isCancelled() || leadFile.isEmpty() && extraFile.isEmpty()) {
                return outFile;
            }

            // Sizes are computed before any loading so the tracker's totals are known from the
            // first byte.
            long fileSize1 = totalSize(leadFile);
            long fileSize2 = totalSize(extraFile);

            // Concatenate all tracks
            ProgressTracker tracker = new ProgressTracker(fileSize1, fileSize2,
                    fileSize1 + fileSize2, output);

            // The lead and extra lists get different filter and listener objects, but both
            // listeners are built around the same tracker.
            List<Track> avTracks = (leadFile.size() > 0 ? processEntries(leadFile, channels,
                    new ImportBookmarksListener(this), new CallbackDispatcher(tracker))
                    : Collections.emptyList());

            List<Track> timeTracks = (extraFile.size() > 0 ? processEntries(extraFile, channels,
                    new CallbackDispatcher(this), new CallbackAdapter(tracker))
                    : Collections.emptyList());

            Movie movie = new Movie();

            // Several tracks are joined into one CompositeTrack and a single track is used as it
            // is. An empty list adds no track at all.
            if (avTracks.size() > 0) {
                Track avTrack = (avTracks.size() > 1 ?
                        new CompositeTrack(avTracks.toArray(new Track[0]))
                        : avTracks.get(0));

                movie.addTrack(avTrack);
            }

            if (timeTracks.size() > 0) {
                Track timeTrack = (timeTracks.size() > 1 ?
                        new CompositeTrack(timeTracks.toArray(new Track[0]))
                        : timeTracks.get(0));

                movie.addTrack(timeTrack);
            }

            DefaultMp4Builder mp4Builder = new DefaultMp4Builder();

            // The stream is closed before the completion progress is sent.
            try (FileOutputStream fos = new FileOutputStream(outFile)) {
                mp4Builder.build(movie).writeContainer(new CountingWriteChannel(fos,
                        new ImportBookmarksListener(tracker)));
            }

            // Reports completion as equal done and total values.
            tracker.sink.onProgress(1000000, 1000000);
            written = true;
        } catch (OutOfMemoryError ex) {
            if (shouldRetry(outFile, ex)) {
                throw new PatchException(SegmentChecks.describeMismatch(leadFile, extraFile), null);
            }
        } catch (Exception ex) {
            if (shouldRetry(outFile, ex)) {
                throw ex;
            }
        } finally {
            // These steps run on every path, including the early return and failures. Sources are
            // deleted only when deleteSources is set and the output was written.
            if (isCancelled()) {
                // A cancel deletes the output even when the write itself completed.
                deleteOutput(outFile);
            }

            if (deleteSources && written) {
                deleteEntries(leadFile);
            }

            if (deleteSources && written) {
                deleteEntries(extraFile);
            }

            // Clears any interrupt a cancelled write left, so the next file's channels open.
            Thread.interrupted();
        }

        // Also reached after a swallowed interruption or cancellation, so a returned path does not
        // prove the file exists.
        return outFile;
    }

    @SuppressWarnings("unchecked")
    public final List<Track> processEntries(List<FileEntry> fileEntries,
                                            OpenChannels channels, Filter2<Track> playFilter, ProgressListener listener)
            throws IOException {
        // The initial capacity assumes one kept track per entry.
        List<Track> tracks = new ArrayList<>(fileEntries.size());

        TrackCursor cursor = new TrackCursor(fileEntries);

        cursor.moveToFirst();

        while (cursor.hasNext()) {
            Pair<FileEntry, FileEntry> pair = cursor.current();

            // The EntryReadChannel is closed once the tracks are loaded, while the source from
            // channels.open stays registered.
            try (EntryReadChannel channel = new EntryReadChannel(pair)) {
                for (Track track : (List<Track>) Mp4TrackLoader.loadTracks(
                        new CountingReadChannel(channel, listener),
                        channels.open(pair, listener),
                        pair.second.getFile().getName(), cancelToken).tracks) {
                    // Only tracks accepted by the filter are kept, in the order the pairs and the
                    // loader produce them.
                    if (playFilter.matches(track)) {
                        tracks.add(track);
                    }
                }
            }

            cursor.moveNext();
        }

        return tracks;
    }

    /**
     * Returns true only for real failures, after deleting the output. For interruption and
     * cancellation it returns false and leaves any cleanup to the caller's finally block.
     */
    public final boolean shouldRetry(String outFile, Throwable ex) {
        // Interruption and cancellation are not failures; any other error removes the partial output
        boolean retry = (ex instanceof ClosedByInterruptException) ||
                (ex instanceof CancelledException);

        if (!retry) {
            ex.getMessage();
            deleteOutput(outFile);
        }

        return !retry;
    }

    @FunctionalInterface
    public interface ProgressListener {
        /**
         * The wrappers here call this only with positive counts.
         */
        void onBytes(long byteCount);
    }

    // endregion Operations
}
