/*
 * Carries the parsed attributes of one variant stream in final fields. Each has-method tells a set
 * attribute from an unset one by its own marker: a non-positive averageBandwidth, a null or empty
 * codecs list, a null resolution or group, or a NaN frame rate.
 */
package playlist;

import java.util.List;

/**
 * Attributes of an EXT-X-STREAM-INF line. A frame rate of NaN and a bandwidth of -1 mean unset.
 */
public class VideoStream {
    public final int bandwidth;
    public final int averageBandwidth;
    public final List<String> codecs;
    public final Resolution resolution;
    public final float frameRate;
    public final String audioGroup;
    public final String videoGroup;
    public final String subtitlesGroup;
    public final String captionsGroup;
    public final String hdcpLevel;

    public VideoStream(int bandwidth, int averageBandwidth, List<String> codecs,
                       Resolution resolution, float frameRate, String audioGroup,
                       String videoGroup, String subtitlesGroup, String captionsGroup,
                       String hdcpLevel) {
        this.bandwidth = bandwidth;
        this.averageBandwidth = averageBandwidth;
        this.codecs = codecs;
        this.resolution = resolution;
        this.frameRate = frameRate;
        this.audioGroup = audioGroup;
        this.videoGroup = videoGroup;
        this.subtitlesGroup = subtitlesGroup;
        this.captionsGroup = captionsGroup;
        this.hdcpLevel = hdcpLevel;
    }

    public boolean hasAverageBandwidth() {
        // Any value of zero or below counts as unset, so an averageBandwidth of 0 reports false
        // just as -1 does.
        return averageBandwidth > 0;
    }

    public boolean hasCodecs() {
        // An empty list counts as absent, just like null.
        return codecs != null && !codecs.isEmpty();
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public boolean hasFrameRate() {
        // Float.isNaN is needed here because NaN never equals itself, so comparing frameRate ==
        // Float.NaN would always be false.
        return !Float.isNaN(frameRate);
    }

    public boolean hasAudioGroup() {
        return audioGroup != null;
    }

    public boolean hasVideoGroup() {
        return videoGroup != null;
    }
}
