package model;

import java.util.Objects;

/**
 * One row of "download_m3u8_playlists": a media playlist chosen for a download. type is the
 * contentType column (0 video with audio, 1 audio only, 2 video only) and url the mediaUrl column.
 */
public class StreamInfo {
    public long id;
    public int type;
    public String codecs;
    public int width;
    public int height;
    public int frameRate;
    public int bandwidth;
    public String url;

    public StreamInfo(long id, int type, String codecs, int width, int height, int frameRate, int bandwidth, String url) {
        this.id = id;
        this.type = type;
        this.codecs = codecs;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bandwidth = bandwidth;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StreamInfo that = (StreamInfo) o;
        return id == that.id && type == that.type && width == that.width && height == that.height
                && frameRate == that.frameRate && bandwidth == that.bandwidth
                && Objects.equals(codecs, that.codecs) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, codecs, width, height, frameRate, bandwidth, url);
    }
}
