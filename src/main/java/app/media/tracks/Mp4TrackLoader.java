package app.media.tracks;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.RandomAccessSource;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.util.List;

import app.cancel.CancelToken;

/**
 * Reads the tracks of one MP4 file with mp4parser's MovieCreator, stopping when the token is
 * cancelled.
 */
public class Mp4TrackLoader {
    public final List<Track> tracks;

    public Mp4TrackLoader(List<Track> tracks) {
        this.tracks = tracks;
    }

    public static Mp4TrackLoader loadTracks(ReadableByteChannel channel, RandomAccessSource source,
                                            String name, CancelToken token) throws IOException {
        token.throwIfCancelled();
        Movie movie = MovieCreator.build(channel, source, name);
        token.throwIfCancelled();
        return new Mp4TrackLoader(movie.getTracks());
    }
}
