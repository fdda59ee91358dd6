/*
 * Sorts file extensions into a FileCategory. A fixed, read-only table maps lowercase extensions to
 * categories; categoryOf looks an extension up there, then tries the archive regexes, then falls
 * back to OTHER. The has/is helpers read only the table, and a few compare the extension to a
 * single literal instead. Every method except matchesArchivePattern lowercases its input with
 * toLowerCase() first, so lookups ignore case, and a null extension throws NullPointerException.
 */
package app.media2;

import android.annotation.SuppressLint;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class FileExtensions {

    /**
     * Returned by categoryOf; OTHER is the fallback for anything neither in the table nor matching
     * an archive pattern.
     */
    public enum FileCategory {
        ARCHIVE,
        IMAGE,
        AUDIO,
        VIDEO,
        DOCUMENT,
        APPLICATION,
        TORRENT,
        OTHER,
    }

    /**
     * Keys are all lowercase, so callers must lowercase before get(). The anonymous HashMap filled
     * in its initializer is wrapped read-only, so put() on this map throws
     * UnsupportedOperationException. "vob" is listed under AUDIO, and "m3u8" and "mpd" under
     * VIDEO, so isMedia is true for them.
     */
    @SuppressWarnings("serial")
    public static Map<String, FileCategory> extensionCategories = Collections.unmodifiableMap(new HashMap<String, FileCategory>() {{
        FileCategory archive = FileCategory.ARCHIVE;
        put("bz2", archive);
        put("bzip2", archive);
        put("gz", archive);
        put("gzip", archive);
        put("tar", archive);
        put("tgz", archive);
        put("tbz2", archive);
        put("7z", archive);
        put("z", archive);
        put("zip", archive);
        put("sit", archive);
        put("ace", archive);
        put("iso", archive);
        put("cab", archive);

        FileCategory image = FileCategory.IMAGE;
        put("jpg", image);
        put("jpeg", image);
        put("gif", image);
        put("png", image);
        put("svg", image);
        put("psd", image);
        put("pdd", image);
        put("tif", image);
        put("tiff", image);
        put("bmp", image);
        put("ai", image);
        put("dib", image);
        put("dwg", image);
        put("ico", image);

        FileCategory audio = FileCategory.AUDIO;
        put("3ga", audio);
        put("aa", audio);
        put("aa3", audio);
        put("aax", audio);
        put("ra", audio);
        put("ram", audio);
        put("rax", audio);
        put("aif", audio);
        put("aiff", audio);
        put("aifc", audio);
        put("mp2", audio);
        put("mp3", audio);
        put("mpa", audio);
        put("mpc", audio);
        put("mp_", audio);
        put("mpu", audio);
        put("m1a", audio);
        put("m2a", audio);
        put("m4a", audio);
        put("m4p", audio);
        put("m4r", audio);
        put("wav", audio);
        put("aac", audio);
        put("vob", audio);
        put("ogg", audio);
        put("weba", audio);
        put("dvf", audio);
        put("wma", audio);
        put("mid", audio);
        put("midi", audio);
        put("flac", audio);
        put("snd", audio);
        put("pcast", audio);
        put("caff", audio);

        FileCategory video = FileCategory.VIDEO;
        put("3gp", video);
        put("3gpp", video);
        put("wmv", video);
        put("avi", video);
        put("mpg", video);
        put("mpeg", video);
        put("mp4", video);
        put("m15", video);
        put("m1v", video);
        put("m21", video);
        put("m2v", video);
        put("m2t", video);
        put("m2ts", video);
        put("m2p", video);
        put("m4v", video);
        put("m4u", video);
        put("m4e", video);
        put("m4s", video);
        put("mov", video);
        put("mkv", video);
        put("ts", video);
        put("tp", video);
        put("qt", video);
        put("rm", video);
        put("rmvb", video);
        put("flv", video);
        put("divx", video);
        put("xvid", video);
        put("webm", video);
        put("m3u", video);
        put("m3u8", video);
        put("mpd", video);

        FileCategory document = FileCategory.DOCUMENT;
        put("dat", document);
        put("pdf", document);
        put("doc", document);
        put("dot", document);
        put("docx", document);
        put("docm", document);
        put("dotx", document);
        put("xl", document);
        put("xlc", document);
        put("xls", document);
        put("xlsx", document);
        put("xlsm", document);
        put("xlt", document);
        put("xltx", document);
        put("xltm", document);
        put("ppt", document);
        put("pptx", document);
        put("pps", document);
        put("ppsx", document);
        put("txt", document);
        put("rtf", document);
        put("chm", document);
        put("ps", document);
        put("eps", document);
        put("pub", document);
        put("md", document);
        put("wp", document);
        put("csv", document);
        put("pxl", document);
        put("psw", document);
        put("odt", document);
        put("odm", document);
        put("ott", document);
        put("odp", document);
        put("odf", document);
        put("log", document);
        put("conf", document);

        FileCategory application = FileCategory.APPLICATION;
        put("app", application);
        put("apk", application);
        put("exe", application);
        put("msi", application);
        put("bat", application);
        put("sh", application);
        put("pkg", application);
        put("jar", application);
        put("swf", application);

        FileCategory torrents = FileCategory.TORRENT;
        put("torrent", torrents);

    }});

    /**
     * Extensions missing from the table can still count as ARCHIVE through these. The single
     * pattern r\d+ must match the whole extension, so "r01" or "r7" match but "r01x" or "rx" do
     * not. Arrays.asList gives a fixed-size list.
     */
    public static List<Pattern> archivePatterns = Arrays.asList(Pattern.compile("r\\d+"));

    /**
     * Checks the table first, then the patterns: "ZIP" becomes "zip" and gives ARCHIVE; "R05"
     * becomes "r05", which is not a key but matches r\d+, so it gives ARCHIVE; "xyz" gives OTHER.
     * Never returns null.
     */
    public static FileCategory categoryOf(String extension) {
        FileCategory fileCategory = extensionCategories.get(extension.toLowerCase());
        if (fileCategory == null) {
            if (matchesArchivePattern(extension.toLowerCase())) {
                fileCategory = FileCategory.ARCHIVE;
            } else {
                fileCategory = FileCategory.OTHER;
            }
        }
        return fileCategory;
    }

    /**
     * Tests the string as given, without lowercasing, so "R05" returns false here even though
     * categoryOf accepts it; the loop returns on the first pattern that matches.
     */
    public static boolean matchesArchivePattern(String extension) {
        for(Pattern pattern: archivePatterns) {
            if (pattern.matcher(extension).matches()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAudio(String extension) {
        return hasCategory(extension, FileCategory.AUDIO);
    }

    /**
     * Consults only the table, not archivePatterns, so hasCategory("r05", ARCHIVE) is false even
     * though categoryOf("r05") gives ARCHIVE. The null check makes an unknown extension return
     * false even when category is null.
     */
    public static boolean hasCategory(String extension, FileCategory category) {
        FileCategory fileCategory = extensionCategories.get(extension.toLowerCase());
        return fileCategory != null && fileCategory == category;
    }

    /**
     * Literal comparison, independent of the table.
     */
    public static boolean isM3u8(String extension) {
        return extension.toLowerCase().equals("m3u8");
    }

    /**
     * True for any extension tabled under VIDEO or AUDIO, including playlist and manifest names
     * such as "m3u8" and "mpd".
     */
    public static boolean isMedia(String extension) {
        return hasCategory(extension, FileCategory.VIDEO) || hasCategory(extension, FileCategory.AUDIO);
    }

    /**
     * Both "ts" and "m4s" are also VIDEO in the table, so every segment extension is also media.
     */
    public static boolean isSegment(String extension) {
        return extension.toLowerCase().equals("ts") || extension.toLowerCase().equals("m4s");
    }

    public static boolean isDash(String extension) {
        return extension.toLowerCase().equals("mpd");
    }

    public static boolean isTs(String extension) {
        return extension.toLowerCase().equals("ts");
    }

    public static boolean isVideo(String extension) {
        return hasCategory(extension, FileCategory.VIDEO);
    }

    // The names other callers use for the checks above.

    /**
     * True when the extension names a known file type (any category but OTHER).
     */
    public static boolean isKnown(String extension) {
        // Unlike hasCategory, this goes through categoryOf, so pattern matches such as "r12" count
        // as known.
        return categoryOf(extension) != FileCategory.OTHER;
    }
}
