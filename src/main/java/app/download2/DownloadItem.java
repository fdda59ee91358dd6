package app.download2;

import android.graphics.drawable.Drawable;

import valnonix.apps.libcommon.http.HttpRequest;

/**
 * Media found on a page, offered for download: its request, a title for the file name (may be
 * empty, then the name comes from the URL), what it was found as (source: an HLS or DASH
 * playlist, a Vimeo video, or null for a plain file), its size when known and a thumbnail.
 */
public class DownloadItem {
    public String title;
    public HttpRequest request;
    public Object source;
    public long size = -1;
    public Drawable thumbnail;

    public DownloadItem(HttpRequest request, Object source) {
        this("", request, source);
    }

    public DownloadItem(String title, HttpRequest request, Object source) {
        this.title = title;
        this.request = request;
        this.source = source;
    }

    public DownloadItem(String title, HttpRequest request) {
        this(title, request, (Object) null);
    }

    public DownloadItem(String title, HttpRequest request, Object source, long size) {
        this(title, request, source);
        this.size = size;
    }

    public DownloadItem(String title, HttpRequest request, long size) {
        this(title, request, (Object) null);
        this.size = size;
    }

    public boolean hasKnownSize() {
        return size >= 0;
    }

    /**
     * An HLS master playlist, which lists the variant streams.
     */
    public boolean isHlsMasterSource() {
        return source instanceof playlist.AdaptiveSource;
    }

    /**
     * An HLS media playlist: the request URL itself is the playlist.
     */
    public boolean isHlsMediaSource() {
        return source instanceof playlist.MediaSource;
    }

    /**
     * An MPEG-DASH manifest.
     */
    public boolean isDashSource() {
        return source instanceof dash.ManifestRequest;
    }

    /**
     * A Vimeo video with its own streams.
     */
    public boolean isVimeoSource() {
        return source instanceof vimeo.VimeoVideo;
    }
}
