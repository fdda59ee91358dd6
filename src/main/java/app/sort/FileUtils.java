package app.sort;

import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Codec strings of playlists and manifests (RFC 6381, e.g. "avc1.64001f", "mp4a.40.2"): their
 * MIME type and a short label for display.
 */
public class FileUtils {

    /**
     * The sample MIME type of one codec, or null when the codec is unknown.
     */
    public static String mimeTypeOf(String codec) {
        return codec != null ? MimeTypes.getMediaMimeType(codec.trim()) : null;
    }

    /**
     * A short name of a codec, e.g. "H.264" for "avc1.64001f" and "AAC" for "mp4a.40.2"; an
     * unknown codec gives its part before the first dot.
     */
    public static String codecLabel(String codec) {
        String c = codec.trim();
        String lower = c.toLowerCase();
        if (lower.startsWith("avc1") || lower.startsWith("avc3")) return "H.264";
        if (lower.startsWith("hvc1") || lower.startsWith("hev1")) return "H.265";
        if (lower.startsWith("dvh1") || lower.startsWith("dvhe") || lower.startsWith("dvav")) return "Dolby Vision";
        if (lower.startsWith("av01")) return "AV1";
        if (lower.startsWith("vp09") || lower.startsWith("vp9")) return "VP9";
        if (lower.startsWith("vp08") || lower.startsWith("vp8")) return "VP8";
        if (lower.startsWith("mp4a.40.5") || lower.startsWith("mp4a.40.29")) return "HE-AAC";
        if (lower.startsWith("mp4a.6b") || lower.startsWith("mp4a.69") || lower.startsWith("mp4a.40.34")) return "MP3";
        if (lower.startsWith("mp4a")) return "AAC";
        if (lower.startsWith("ac-3")) return "AC-3";
        if (lower.startsWith("ec-3")) return "E-AC-3";
        if (lower.startsWith("ac-4")) return "AC-4";
        if (lower.startsWith("opus")) return "Opus";
        if (lower.startsWith("flac") || lower.startsWith("fLaC".toLowerCase())) return "FLAC";
        if (lower.startsWith("wvtt")) return "WebVTT";
        if (lower.startsWith("stpp")) return "TTML";
        int dot = c.indexOf('.');
        return dot > 0 ? c.substring(0, dot) : c;
    }
}
