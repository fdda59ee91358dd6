/*
 * Carries the outcome of probing one request: whether it succeeded, the request itself, the
 * detected content type and a size. The type drives every check here. getFormat maps it to an
 * extension through MimeTypes, and the format tests compare that extension without regard to case.
 */
package app.manifest;

import app.mime.MimeTypes;
import valnonix.apps.libcommon.http.HttpRequest;

public class FetchResult {
    public boolean success;
    public HttpRequest request;
    public String contentType;
    public long size;

    public FetchResult(boolean success, HttpRequest request, String contentType, long size) {
        this.success = success;
        this.request = request;
        this.contentType = contentType;
        this.size = size;
    }

    /**
     * A failure has an empty type, so hasContentType is false and getFormat returns null.
     */
    public static FetchResult failure(HttpRequest request) {
        return new FetchResult(false, request, "", 0);
    }

    public String getFormat() {
        return hasContentType() ? MimeTypes.toExtension(contentType) : null;
    }

    public boolean isM3u8() {
        String format = getFormat();
        return format != null && format.toLowerCase().equals("m3u8");
    }

    public boolean isMpd() {
        String format = getFormat();
        return format != null && format.toLowerCase().equals("mpd");
    }

    /**
     * True for the types the tasks list as media: manifests and playlists, and plain audio or video.
     */
    public boolean isManifest() {
        return hasContentType() && (MimeTypes.isManifestType(contentType) || MimeTypes.isPlaylistType(contentType)
                || MimeTypes.isVideo(contentType) || MimeTypes.isAudio(contentType));
    }

    public final boolean hasContentType() {
        // A null type and an empty type both count as no type.
        return contentType != null && contentType.length() > 0;
    }
}
