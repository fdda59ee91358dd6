package model;

import java.io.Serializable;

/**
 * One HLS media playlist picked for download. It travels in the start intent under
 * "M3U8_PLAYLISTS_PARAM", and the service stores it as a StreamInfo row.
 */
public class M3u8Playlist implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    /**
     * 0 video with audio, 1 audio only, 2 video only.
     */
    public int type;
    public int bandwidth;
    public int width;
    public int height;
    public String codecs;
    public int frameRate;

    public M3u8Playlist(String url, int type, int bandwidth, int width, int height, String codecs, int frameRate) {
        this.url = url;
        this.type = type;
        this.bandwidth = bandwidth;
        this.width = width;
        this.height = height;
        this.codecs = codecs;
        this.frameRate = frameRate;
    }
}
