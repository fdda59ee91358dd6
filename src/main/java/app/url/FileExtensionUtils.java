package app.url;

import java.util.Arrays;
import java.util.List;

/**
 * How URLs are shown in suggestion rows, and the media file extensions.
 */
public final class FileExtensionUtils {
    public static final List<String> VIDEO_AUDIO_FILE_EXTENSIONS = Arrays.asList(
            "mp4", "m4v", "webm", "mkv", "3gp", "mov", "avi", "flv", "ts", "m3u8", "mpd",
            "mp3", "m4a", "aac", "ogg", "oga", "opus", "wav", "flac");

    /**
     * The URL without its scheme and without a leading "www.".
     */
    public static String toDisplayUrl(String url) {
        String result = UrlUtils.stripScheme(url);
        return result.startsWith("www.") ? result.substring(4) : result;
    }

    /**
     * The URL's host without a leading "www.", or "" when the URL has no host.
     */
    public static String getDomain(String url) {
        String host = UrlUtils.getHost(url);
        if (host == null) {
            return "";
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /**
     * A name taken from the URL when its last path part gives none: the last non-empty path
     * segment, else the host without "www.", else "".
     */
    public static String findFileName(String url) {
        String path = UrlUtils.removeQueryString(UrlUtils.stripScheme(url));
        String[] parts = path.split("/");
        for (int i = parts.length - 1; i > 0; i--) {
            if (!parts[i].trim().isEmpty()) {
                return parts[i].trim();
            }
        }
        return getDomain(url);
    }
}
