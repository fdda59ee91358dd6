package model;

import java.util.List;

/**
 * The name PlaylistExporter builds stream attributes under: a playlist.VideoStream.
 */
public class VideoStream extends playlist.VideoStream {
    public VideoStream(int bandwidth, int averageBandwidth, List<String> codecs,
                       playlist.Resolution resolution, float frameRate, String audioGroup,
                       String videoGroup, String subtitlesGroup, String captionsGroup,
                       String hdcpLevel) {
        super(bandwidth, averageBandwidth, codecs, resolution, frameRate, audioGroup, videoGroup,
                subtitlesGroup, captionsGroup, hdcpLevel);
    }
}
