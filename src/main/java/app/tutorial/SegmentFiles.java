/*
 * Names, parses and collects the segment files of a segmented video or audio download inside an
 * output directory. buildSegmentName encodes a segment's number, init flag, start offset and
 * duration into a file name under video_segments or audio_segments. buildSegmentInfo and
 * parseNumberAfterTag read those fields back, and collectSegments turns a directory listing into
 * FileEntry objects ordered by segment number. Other helpers choose the merged file's extension
 * and test for playlist files, whose names depend on the Android version.
 */
package app.tutorial;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.media2.FileExtensions;
import app.media2.FileUtils;
import media.FileEntry;
import text.StringIndexUtils;

public class SegmentFiles {

    public final static String mpdPlaylistName;
    public final static String m3u8PlaylistName;
    public final static String videoPlaylistM3u8Name;
    public final static String audioPlaylistM3u8Name;

    static {
        // From Android R on, the playlist names use an underscore where older versions use a dot
        // extension. hasMpdPlaylist and hasM3u8Playlist therefore look only for the names chosen
        // for the running version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mpdPlaylistName  = "playlist_mpd";
            m3u8PlaylistName = "playlist_m3u8";
            videoPlaylistM3u8Name = "video_playlist_m3u8";
            audioPlaylistM3u8Name = "audio_playlist_m3u8";
        }
        else {
            mpdPlaylistName  = "playlist.mpd";
            m3u8PlaylistName = "playlist.m3u8";
            videoPlaylistM3u8Name = "video_playlist.m3u8";
            audioPlaylistM3u8Name = "audio_playlist.m3u8";
        }
    }

    public static String getMediaExtension(List<FileEntry> videoSegments, List<FileEntry> audioSegments) {
        // Uses the first video segment's extension when it is non-empty and not a segment
        // extension according to FileExtensions.isSegment; otherwise the result is mp4. With no
        // video segments the audio rule applies, and with both lists empty the result is mp4.
        if (videoSegments.size() > 0) {
            String ext = videoSegments.get(0).getExtension();
            if (!ext.isEmpty() && !FileExtensions.isSegment(ext)) {
                return ext;
            }
            return "mp4";
        }
        else {
            if (audioSegments.size() > 0) {
                return getAudioExtension(audioSegments);
            }
            return "mp4";
        }
    }

    public static String getAudioExtension(List<FileEntry> audioSegments) {
        if (audioSegments.size() > 0) {
            String ext = audioSegments.get(0).getExtension();
            // Falls back to m4a for an empty, segment-type or video-category extension, so
            // audio-only output never gets a video extension.
            if (ext.isEmpty() || FileExtensions.isSegment(ext) || FileExtensions.hasCategory(ext, FileExtensions.FileCategory.VIDEO)) {
                return "m4a";
            }
            return ext;
        }
        else {
            return "m4a";
        }
    }

    /**
     * Fields missing from the name keep their defaults: offset 0 and duration -1. Example:
     * video_seg_3_poff_12_dur_4.ts gives init false, offset 12 and duration 4, while
     * video_seg_0_init.mp4 gives init true, offset 0 and duration -1.
     */
    public static FileEntry buildSegmentInfo(String filePath) {
        String fileName = FileUtils.getFileName(filePath);

        boolean isInitSegment = (fileName.contains("_init"));

        final String ptsToken = "_poff_";
        final String durToken = "_dur_";

        int firstIndex;
        long fileOffsetSeconds = 0;
        long fileDurationSeconds = -1;

        firstIndex = fileName.indexOf(ptsToken);
        if (firstIndex != -1) {
            firstIndex += ptsToken.length();
            // A token at the very end of the name makes charAt throw
            // StringIndexOutOfBoundsException. A token followed by a non-digit leaves the default,
            // and a digit run too long for a long makes parseLong throw.
            char c = fileName.charAt(firstIndex);
            if (Character.isDigit(c)) {
                int endIndex = StringIndexUtils.digitsEnd(fileName, firstIndex);
                String strPts = fileName.substring(firstIndex, endIndex);

                fileOffsetSeconds = Long.parseLong(strPts);
            }
        }

        firstIndex = fileName.indexOf(durToken);
        if (firstIndex != -1) {
            firstIndex += durToken.length();
            char c = fileName.charAt(firstIndex);
            if (Character.isDigit(c)) {
                int endIndex = StringIndexUtils.digitsEnd(fileName, firstIndex);
                String strDur = fileName.substring(firstIndex, endIndex);

                fileDurationSeconds = Long.parseLong(strDur);
            }
        }

        return new FileEntry(isInitSegment, filePath, fileOffsetSeconds, fileDurationSeconds);
    }

    public static File getVideoSegmentsDir(String outputDir) {
        return new File(outputDir, "video_segments");
    }

    public static File getAudioSegmentsDir(String outputDir) {
        return new File(outputDir, "audio_segments");
    }

    public static String getThumbnailPath(String outputDir) {
        File thumbnailFile = new File(outputDir, "thumbnail.png");
        return thumbnailFile.getAbsolutePath();
    }

    public static List<FileEntry> collectSegments(File[] segmentFiles, String token) {
        if (segmentFiles == null || segmentFiles.length == 0) {
            // Null or empty input gives an immutable empty list.
            return Collections.emptyList();
        }

        // TreeMap keys order the result numerically, so video_seg_2 comes before video_seg_10
        // whatever order the listing had.
        Map<Long, FileEntry> segments = new TreeMap<>();

        for (File file : segmentFiles) {
            // A name with no number after the token, or two files with the same number, aborts the
            // whole collection with a RuntimeException instead of skipping the file.
            long number = parseNumberAfterTag(file.getName(), token, -1);
            if (number == -1) {
                throw new RuntimeException("Segment file without number");
            }
            if (segments.containsKey(number)) {
                throw new RuntimeException("Duplicate segment file");
            }

            FileEntry segmentInfo = buildSegmentInfo(file.getAbsolutePath());
            segments.put(number, segmentInfo);
        }

        return new ArrayList<>(segments.values());
    }

    /**
     * Reads the digit run right after the first occurrence of token. Example: str
     * video_seg_12_poff_3.ts with token video_seg_ gives 12. A missing token, or a non-digit after
     * it, gives defaultNumberValue, and a token at the very end of str makes charAt throw.
     */
    public static long parseNumberAfterTag(String str, String token, long defaultNumberValue) {
        int index = str.indexOf(token);
        long result = defaultNumberValue;
        if (index != -1) {
            int numberStartIndex = index + token.length();
            if (Character.isDigit(str.charAt(numberStartIndex))) {
                int numberEndIndex = StringIndexUtils.digitsEnd(str, numberStartIndex);
                String numberStr = str.substring(numberStartIndex, numberEndIndex);
                result = Long.parseLong(numberStr);
            }
        }
        return result;
    }

    public static boolean isVideoSegmentName(String fileName) {
        return fileName.startsWith("video_seg_");
    }

    public static boolean isAudioSegmentName(String fileName) {
        return fileName.startsWith("audio_seg_");
    }

    public static String buildVideoSegmentPath(boolean initSegment, long startTimeSeconds, long durationSeconds, int segmentNumber, String fileExtension) {
        String fileName = buildSegmentName("video_seg_", initSegment, startTimeSeconds, durationSeconds, segmentNumber, fileExtension);
        // The path is relative (video_segments/name), matching getVideoSegmentsDir when resolved
        // against the same output directory.
        return new File("video_segments", fileName).getPath();
    }

    public static String buildAudioSegmentPath(boolean initSegment, long startTimeSeconds, long durationSeconds, int segmentNumber, String fileExtension) {
        String fileName = buildSegmentName("audio_seg_", initSegment, startTimeSeconds, durationSeconds, segmentNumber, fileExtension);
        return new File("audio_segments", fileName).getPath();
    }

    /**
     * The number always follows the prefix. _init, _poff_ and _dur_ are added only when set, and
     * the duration is dropped for init segments and for values of 0 or less. Example: prefix
     * video_seg_, not init, start 12, duration 4, number 3 and extension ts give
     * video_seg_3_poff_12_dur_4.ts. A null or empty extension leaves no dot.
     */
    public static String buildSegmentName(String prefix, boolean initSegment, long startTimeSeconds, long durationSeconds, int segmentNumber, String fileExtension) {

        StringBuilder sb = new StringBuilder(128);
        sb.append(prefix);
        sb.append(segmentNumber);
        if (initSegment) {
            sb.append("_init");
        }
        if (startTimeSeconds > 0) {
            sb.append("_poff_");
            sb.append(startTimeSeconds);
        }
        if (!initSegment && durationSeconds > 0) {
            sb.append("_dur_");
            sb.append(durationSeconds);
        }
        if (fileExtension != null && fileExtension.length() > 0) {
            sb.append('.');
            sb.append(fileExtension);
        }
        return sb.toString();
    }

    public static boolean hasPlaylist(String outputDir) {
        // True if either playlist file exists; a path that is not a directory gives false.
        return hasM3u8Playlist(outputDir) || hasMpdPlaylist(outputDir);
    }

    public static boolean hasMpdPlaylist(String outputDir) {
        File outputDirFile = new File(outputDir);
        if (!outputDirFile.isDirectory()) {
            return false;
        }
        File playlistFile = new File(outputDir, mpdPlaylistName);
        return playlistFile.exists();
    }

    public static boolean hasM3u8Playlist(String outputDir) {
        File outputDirFile = new File(outputDir);
        if (!outputDirFile.isDirectory()) {
            return false;
        }
        File playlistFile = new File(outputDir, m3u8PlaylistName);
        return playlistFile.exists();
    }

    public static boolean isVideoFile(String filePath) {
        // Only the prefix of the file name is checked; the directory and the extension are
        // ignored.
        return isVideoSegmentName(new File(filePath).getName());
    }

    public static boolean isAudioFile(String filePath) {
        return isAudioSegmentName(new File(filePath).getName());
    }
}
