package app.mime;

import android.webkit.MimeTypeMap;

import com.google.android.exoplayer2.C;

import java.util.Locale;

/**
 * MIME type tests and the file extension a MIME type stands for. Parameters such as
 * "; charset=utf-8" are ignored and case does not matter.
 */
public class MimeTypes {

    protected MimeTypes() {
    }

    /**
     * The bare type: lower case, without parameters.
     */
    public static String baseType(String mimeType) {
        int semicolon = mimeType.indexOf(';');
        String type = semicolon < 0 ? mimeType : mimeType.substring(0, semicolon);
        return type.trim().toLowerCase(Locale.ROOT);
    }

    public static boolean isAudio(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.isAudio(baseType(mimeType));
    }

    public static boolean isVideo(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.isVideo(baseType(mimeType));
    }

    /**
     * An audio, video or text type the player knows.
     */
    public static boolean isKnown(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.getTrackType(baseType(mimeType)) != C.TRACK_TYPE_UNKNOWN;
    }

    /**
     * An HLS playlist type.
     */
    public static boolean isPlaylistType(String mimeType) {
        String type = baseType(mimeType);
        return type.equals("application/x-mpegurl") || type.equals("application/vnd.apple.mpegurl")
                || type.equals("audio/x-mpegurl") || type.equals("audio/mpegurl");
    }

    /**
     * A DASH manifest type.
     */
    public static boolean isManifestType(String mimeType) {
        return baseType(mimeType).equals(com.google.android.exoplayer2.util.MimeTypes.APPLICATION_MPD);
    }

    /**
     * The file extension for the type, without a dot, or null when none is known.
     */
    public static String toExtension(String mimeType) {
        if (isPlaylistType(mimeType)) {
            return "m3u8";
        }
        if (isManifestType(mimeType)) {
            return "mpd";
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(baseType(mimeType));
    }

    /**
     * The MIME type for the extension of a file name or URL path, or null when none is known.
     */
    public static String getMimeType(String fileName) {
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
