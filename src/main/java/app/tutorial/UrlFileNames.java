/*
 * Derives download file names and extensions from URLs, including data: URIs. resolveFileName
 * sends data: URIs to getDataUriFileName, which names the file after the URI's media type and
 * makes the name unique in the download directory. Other URLs go to getFileNameFromUrl, which
 * works from the decoded last path segment, and any exception there makes the URL itself the name.
 * isM3u8Url, isVideoUrl and isDashUrl classify a URL by the extension that getSafeExtensionFromUrl
 * finds.
 */
package app.tutorial;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.log.LogUtil;
import app.media2.FileExtensions;
import app.media2.FileUtils;
import app.url.FileExtensionUtils;
import urls.UrlParts;
import app.url.UrlUtils;
import app.mime.MimeTypes;
import text.StringIndexUtils;
import settings.AppSettings;

public class UrlFileNames {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The name falls back in three steps. First comes the decoded last path segment without query
     * or leading invalid characters. Next comes the name FileExtensionUtils finds in the URL, with
     * dots turned into underscores. Last comes the whole URL minus its scheme, encoded, with
     * FileUtils.extensionSeparator written as %2E. Each result goes through sanitizeFileName.
     * URLDecoder also turns '+' into a space and throws IllegalArgumentException on a bad %
     * escape.
     */
    public static String getFileNameFromUrl(String url) throws UnsupportedEncodingException {
        url = URLDecoder.decode(url, "UTF-8");
        String urlWithoutParams = UrlUtils.removeQueryString(url);
        String urlWithoutParamsAndDirs = FileUtils.getFileName(urlWithoutParams).trim();
        // firstValidIndex runs on trimmed text equal to urlWithoutParamsAndDirs, which was already
        // trimmed, so the index fits the substring below.
        int validIndex = StringIndexUtils.firstValidIndex(urlWithoutParamsAndDirs.trim());
        String urlWithoutParamsAndDirsAndInvalidChars = urlWithoutParamsAndDirs.substring(validIndex);
        // Generate file name
        String fileName = "";

        if (urlWithoutParamsAndDirsAndInvalidChars.length() > DEFAULT_VALUE) {
            fileName = FileUtils.sanitizeFileName(urlWithoutParamsAndDirsAndInvalidChars);
        }
        else {
            String namePart = FileExtensionUtils.findFileName(url);
            if (namePart.length() > DEFAULT_VALUE) {
                fileName = FileUtils.sanitizeFileName(namePart).replace('.', '_');
            }
            // Fall back to a name built from the whole URL
            else {
                fileName = UrlParts.encode(UrlUtils.stripScheme(url))
                        .replace(FileUtils.extensionSeparator, "%2E");
                fileName = FileUtils.sanitizeFileName(fileName);
            }
        }

        return fileName;
    }

    /**
     * Any exception, such as a bad % escape, gives an empty string instead of propagating.
     */
    public static String getSafeExtensionFromUrl(String url) {
        try {
            String escapedUrl = URLDecoder.decode(url, "UTF-8");
            escapedUrl = UrlUtils.removeQueryString(escapedUrl);
            return FileUtils.getSafeExtension(escapedUrl);
        }
        catch (Exception e) {
            e.getMessage();
            return "";
        }
    }

    public static String resolveFileName(String url) {
        try {
            // Only a lowercase data: prefix is recognized. An exception from either branch makes
            // the raw URL the file name.
            if (url.startsWith("data:")) {
                return getDataUriFileName(url);
            }
            else {
                return getFileNameFromUrl(url);
            }
        }
        catch (Exception e) {
            e.getMessage();
            return url;
        }
    }

    /**
     * The type is read between "data:" and the first ';' before the ',', or the ',' if there is
     * no such ';'. For "data:image/png;base64,..." the type is "image/png". A missing or empty
     * type is treated as text/plain.
     */
    public static String getDataUriFileName(String url) {
        String mime;
        String fileName;

        // Without the data: prefix the scan starts at index 0.
        int cur = 0;
        if (url.startsWith("data:")) {
            cur += 5;
        }

        int end = url.indexOf(';', cur);
        int comma = url.indexOf(',', cur);
        if (end == -1 || (comma != -1 && comma < end)) {
            end = comma;
        }
        if (end == -1 || cur == end) {
            mime = MimeTypes.toExtension("text/plain");
        } else {
            mime = url.substring(cur, end);
            mime = MimeTypes.toExtension(mime);
        }

        // A null extension from MimeTypes.toExtension gives the bare name file. Otherwise the base
        // name follows the extension's category: image, video, audio or file.
        if (mime != null) {
            if (FileExtensions.hasCategory(mime, FileExtensions.FileCategory.IMAGE)) {
                fileName = FileUtils.withExtension("image", mime);
            }
            else if (FileExtensions.hasCategory(mime, FileExtensions.FileCategory.VIDEO)) {
                fileName = FileUtils.withExtension("video", mime);
            }
            else if (FileExtensions.hasCategory(mime, FileExtensions.FileCategory.AUDIO)) {
                fileName = FileUtils.withExtension("audio", mime);
            }
            else {
                fileName = FileUtils.withExtension("file", mime);
            }
        }
        else {
            fileName = "file";
        }

        // Asks FileUtils.getUniqueFile for a name not yet taken in the download directory; if that
        // throws, the name built above is returned.
        try {
            File downloadDirectory = new File(AppSettings.getDownloadDirectory());
            File file = FileUtils.getUniqueFile(downloadDirectory, fileName);
            fileName = file.getName();
        }
        catch (Exception e) {
            e.getMessage();
        }

        return fileName;
    }

    public static boolean isM3u8Url(String url) {
        // getSafeExtensionFromUrl already returns an empty extension on failure, so this catch
        // covers exceptions from FileExtensions.isM3u8; isVideoUrl and isDashUrl follow the same
        // pattern.
        try {
            String extension = getSafeExtensionFromUrl(url);
            return FileExtensions.isM3u8(extension);
        } catch (Exception e) {
            e.getMessage();
            new StringBuilder().append(LogUtil.TAG).append("d");
            return false;
        }
    }

    public static boolean isVideoUrl(String url) {
        try {
            String extension = getSafeExtensionFromUrl(url);
            return FileExtensions.isVideo(extension);
        } catch (Exception e) {
            e.getMessage();
            new StringBuilder().append(LogUtil.TAG).append("d");
            return false;
        }
    }

    public static boolean isDashUrl(String url) {
        try {
            String extension = getSafeExtensionFromUrl(url);
            return FileExtensions.isDash(extension);
        } catch (Exception e) {
            e.getMessage();
            new StringBuilder().append(LogUtil.TAG).append("d");
            return false;
        }
    }
}
