/*
 * Merges each selected playlist's downloaded video and audio segments into a single file beside
 * it, as a FileTask subclass. processItem collects both segment lists, checks that their combined
 * size fits in storage and builds the target path. It then chooses between three writers:
 * ConcatHelper for transport streams, Concatenator when SegmentPlan allows concatenation, and
 * PatchBuilder otherwise. The output path is passed to scanPath, and MergeProgressListener
 * forwards writer progress to the dialog under the current file index.
 */
package app.convert;

import android.content.Context;
import android.os.Build;

import app.mux.MuxContext;
import app.loader.ConcatHelper;
import app.loader.Concatenator;
import app.loader.PatchBuilder;
import app.loader.SegmentChecks;
import app.loader.SegmentPlan;
import app.log.LogUtil;
import app.media2.FileExtensions;
import app.media2.FileUtils;
import app.storage.transfer.StorageSpaceChecker;
import app.tutorial.AudioSegmentFilter;
import app.tutorial.SegmentFiles;
import app.tutorial.VideoSegmentFilter;

import app.cancel.CancelToken;

import formats.UnsupportedFormatException;

import image.transcode.GifDrawableEncoder;

import media.FileEntry;

import app.mux.MediaSource;

import java.io.File;
import java.util.List;
import java.util.Objects;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

public abstract class MergeTask extends FileTask {

    public static final String tag = MergeTask.class.getSimpleName();

    public MergeTask(Context context, List<File> files) {
        super(context, files, R.string.mergeMergePlayListDialogTitle,
                R.string.mergeMergePlayListDialogNegativeButton);
    }

    @Override public void processItem(final int fileIndex, CancelToken cancelToken) throws Exception {
        String filePath = files.get(fileIndex).getAbsolutePath();
        List<FileEntry> videoSegments = SegmentFiles.collectSegments(
                SegmentFiles.getVideoSegmentsDir(filePath).listFiles(VideoSegmentFilter.INSTANCE),
                "video_seg_");
        List<FileEntry> audioSegments = SegmentFiles.collectSegments(
                SegmentFiles.getAudioSegmentsDir(filePath).listFiles(AudioSegmentFilter.INSTANCE),
                "audio_seg_");
        // The sum of all segment file sizes is the space requirement passed to the storage check
        // before any output is written.
        long totalSize = 0;
        for (FileEntry entry : videoSegments) {
            totalSize += entry.getFile().length();
        }
        for (FileEntry entry : audioSegments) {
            totalSize += entry.getFile().length();
        }
        StorageSpaceChecker.ensureSpaceAvailable(totalSize, filePath);
        MediaSource listener = new MergeProgressListener(fileIndex);
        // Named from the input's base name plus _merge, with an extension chosen from both segment
        // lists, and placed in the input's directory.
        String targetPath = FileUtils.resolveFile(FileUtils.getParentPath(filePath),
                    FileUtils.withExtension(FileUtils.baseName(filePath) + "_merge",
                            SegmentFiles.getMediaExtension(videoSegments, audioSegments)))
                .getAbsolutePath();
        if (ConcatHelper.isTransportStream(videoSegments, audioSegments)) {
            ConcatHelper.concatenateFiles(videoSegments, audioSegments, targetPath, false, listener, cancelToken);
        } else {
            MuxContext concatContext = new MuxContext(listener, cancelToken);
            SegmentPlan plan = new SegmentPlan(videoSegments, audioSegments);
            // Concatenation is turned off when the manufacturer is motorola, the API level is 25
            // and the plan's first file has a ts extension; those cases fall through to the patch
            // path below.
            boolean useConcat = plan.canConcatenate()
                    && !(Build.MANUFACTURER.toLowerCase().equals("motorola")
                         && Build.VERSION.SDK_INT == 25
                         && plan.hasFirstFile()
                         && FileExtensions.isTs(FileUtils.getExtension(plan.firstFile)));
            if (useConcat) {
                Concatenator concatenator = new Concatenator(concatContext.listener, concatContext.cancelToken);
                targetPath = concatenator.concatenateTracks(videoSegments, audioSegments, targetPath, false, plan);
            } else {
                // PatchBuilder is used only when neither list has missing segments. Otherwise an
                // UnsupportedFormatException describing the mismatch is thrown, and onItemError
                // routes it to reportFileError's unsupported-format branch.
                boolean hasCompleteSegments = !(SegmentChecks.hasMissingSegments(videoSegments)
                        || SegmentChecks.hasMissingSegments(audioSegments));
                if (hasCompleteSegments) {
                    PatchBuilder patchBuilder = new PatchBuilder(concatContext.listener, concatContext.cancelToken);
                    patchBuilder.writePatch(videoSegments, audioSegments, targetPath, false);
                } else {
                    String mismatchDescription = SegmentChecks.describeMismatch(videoSegments, audioSegments);
                    throw new UnsupportedFormatException(mismatchDescription, null);
                }
            }
        }
        MyApplication.getInstance().getAppComponent().scanPath(targetPath);
    }

    @Override public void onItemError(int fileIndex, Exception e) {
        // An insufficient-space failure shows its own message directly instead of going through
        // the type-based mapping in reportFileError.
        if (e instanceof StorageSpaceChecker.InsufficientSpaceException) {
            GifDrawableEncoder.showLongMessage(contextRef.get(), e.getMessage());
        } else {
            reportFileError(fileIndex, e);
        }
        Objects.toString(files.get(fileIndex));
        e.getMessage();
        new StringBuilder().append(LogUtil.tagPrefix).append(tag);
    }

    public class MergeProgressListener implements MediaSource {

        public int index;

        public MergeProgressListener(int index) {
            this.index = index;
        }

        /**
         * As an inner class it reaches the enclosing task's publishFileProgress; processed and max
         * become the dialog's progress and total.
         */
        @Override public void onProgress(int processed, int max) {
            publishFileProgress(index, processed, max);
        }

    }

}
