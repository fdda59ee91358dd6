/*
 * Decides whether a set of track files can be joined by plain byte concatenation, and performs
 * that join. isTransportStream accepts empty or single-entry input and rejects mixed video and
 * audio. Otherwise it checks whether the first entry of the non-empty list is an MPEG transport
 * stream. concatenateFiles moves or copies a lone file to the output path, or appends the files of
 * one list in order and reports progress through FileProgress.
 */
package app.loader;

import components.AppComponents;
import app.core.AppContext;
import app.gif.GifResourceEncoder;
import app.media2.FileUtils;
import app.mime.MimeDetector;
import app.mux.MediaSource;
import app.storage.transfer.FileAppender;
import app.storage.transfer.FileCopier;
import app.storage.transfer.FileMover;
import app.cancel.CancelToken;
import app.util.ResourceUtils;
import media.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConcatHelper {
    /**
     * Returns true for no entries or exactly one entry, and false as soon as both lists have
     * entries. Otherwise it judges the single non-empty list. Any detection failure counts as not
     * a transport stream.
     */
    public static boolean isTransportStream(List<FileEntry> videoTracks,
            List<FileEntry> audioTracks) {
        if (videoTracks.isEmpty() && audioTracks.isEmpty()
                || videoTracks.size() + audioTracks.size() == 1) {
            return true;
        }
        if (videoTracks.size() > 0 && audioTracks.size() > 0) {
            return false;
        }
        // At this point only one list can be non-empty, so the audio list stands in when there is
        // no video.
        if (videoTracks.size() <= 0) {
            videoTracks = audioTracks;
        }
        if (ListUtils.hasNoValidEntries(videoTracks)) {
            return true;
        }
        for (FileEntry entry : videoTracks) {
            if (FileUtils.isUnsupportedPath(entry.path)) {
                return false;
            }
        }
        if (videoTracks.size() <= 0) {
            return false;
        }
        // The MIME type of the first entry decides for the whole list
        FileEntry first = videoTracks.get(0);
        boolean ismpeg;
        try {
            StreamLoader loader = new StreamLoader(first);
            MimeDetector detector;
            // The shared detector instance is read under the class lock; detection itself runs
            // outside the lock.
            synchronized (MimeDetector.class) {
                detector = MimeDetector.instance;
            }
            ismpeg = detector.detect(FileUtils.toUri(first.path), loader)
                    .equals("video/mp2t");
        } catch (Exception e) {
            ismpeg = false;
        }
        return ismpeg;
    }

    /**
     * Always returns the given path unchanged; with both lists empty nothing is written.
     */
    public static String concatenateFiles(List<FileEntry> videoTracks,
            List<FileEntry> audioTracks, String path,
            boolean deleteTracks, MediaSource source,
            CancelToken token) {
        if (videoTracks.isEmpty() && audioTracks.isEmpty()) {
            return path;
        }
        int trackCount = videoTracks.size() + audioTracks.size();

        // A single entry is moved when the sources may be deleted, and copied otherwise.
        if (trackCount == 1) {
            FileEntry input = videoTracks.size() > 0
                    ? videoTracks.get(0) : audioTracks.get(0);
            if (deleteTracks) {
                new FileMover(
                        input.getFile(),
                        new File(path),
                        true, new GifResourceEncoder(2),
                        new AppComponents(AppContext.application, 9))
                        .move();
            } else {
                new FileCopier(input.getFile(), new File(path), true,
                        new AppComponents(AppContext.application, 9))
                        .copy();
            }
        } else {
            // Video entries take precedence: when both lists have entries, the audio list is not
            // appended at all. Files are joined byte for byte in list order, and the cancel token
            // is handed to the appender.
            List<FileEntry> tracks = videoTracks.size() > 0
                    ? videoTracks : audioTracks;
            ArrayList<File> fileList = new ArrayList<>(tracks.size());
            for (FileEntry entry : tracks) {
                fileList.add(entry.getFile());
            }
            FileAppender appender = new FileAppender(
                    fileList, new File(path), true, deleteTracks,
                    new FileProgress(tracks.size(), source), token);
            appender.appendAll();
        }

        return path;
    }

    /**
     * Progress listener for the appender that reports one step each time a file starts.
     */
    public static class FileProgress extends GifResourceEncoder {
        public int total;
        public int done = 0;
        public MediaSource progress;

        public FileProgress(int total, MediaSource progress) {
            super(2);
            this.total = total;
            this.progress = progress;
        }

        @Override
        public void onStart(File src, File dst) {
            // For example, with four files the second onStart passes done=2, total=4 and a 1000000
            // range to scaleProgress, then forwards the resulting pair.
            done++;
            int[] pair = ResourceUtils.scaleProgress(done, total, 1000000);
            progress.onProgress(pair[0], pair[1]);
        }
    }
}
