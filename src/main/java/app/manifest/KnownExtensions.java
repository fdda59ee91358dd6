/*
 * Holds a fixed set of lowercase file extensions for web pages, style sheets, scripts, images,
 * audio, video, playlists and office documents, shared as one static set.
 */
package app.manifest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class KnownExtensions {
    /**
     * Entries have no leading dot and lookups are case-sensitive, so an extension such as "MP4"
     * matches only after lowercasing. The set is a plain HashSet, so any code holding it can
     * change it for every user.
     */
    public static final Set<String> extensions = new HashSet<>(
            Arrays.asList("html", "htm", "html4", "html5", "ihtml", "xhtml", "xht", "xml", "xslt", "xsl", "css", "js", "jpg", "jpeg", "gif", "png", "svg", "psd", "pdd", "tif", "tiff", "bmp", "ico", "mp2", "mp3", "mpa", "mpc", "mp_", "mpu", "m1a", "m2a", "m4a", "m4p", "m4r", "wav", "aac", "vob", "ogg", "dvf", "wma", "mid", "midi", "flac", "3gp", "3gpp", "wmv", "avi", "mpg", "mpeg", "mp4", "m15", "m1v", "m21", "m2v", "m2t", "m2ts", "m2p", "m4v", "m4u", "m4e", "m4s", "mov", "mkv", "ts", "tp", "qt", "rm", "rmvb", "flv", "divx", "xvid", "webm", "m3u", "m3u8", "dat", "pdf", "doc", "dot", "docx", "docm", "dotx", "xl", "xlc", "xls", "xlsx", "xlsm", "xlt", "xltx", "xltm", "ppt", "pptx", "pps", "ppsx", "txt", "rtf", "ps", "eps", "pub", "md", "csv", "pxl", "psw", "odt", "odm", "ott", "odp", "odf"));
}
