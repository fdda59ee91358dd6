/*
 * Converts each selected file to an audio-only output written beside it, as a FileTask subclass
 * that supplies processItem and onItemError while FileTask drives the loop and the progress
 * dialog. For each file, processItem picks the input segments and builds the target path. It then
 * hands the segments, with an empty video list, to Concatenator or PatchBuilder according to
 * SegmentPlan, and passes the resulting path to scanPath. Progress from those helpers reaches the
 * dialog through ConvertSegmentListener, which tags each report with the current file index.
 */
package app.convert;

import android.content.Context;

import app.loader.Concatenator;
import app.loader.PatchBuilder;
import app.loader.SegmentPlan;
import app.log.LogUtil;
import app.media2.FileUtils;
import app.tutorial.AudioSegmentFilter;
import app.tutorial.SegmentFiles;
import app.tutorial.VideoSegmentFilter;

import app.cancel.CancelToken;

import media.FileEntry;

import app.mux.MediaSource;
import app.mux.MuxContext;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

public abstract class AudioConvertTask extends FileTask {

    public static final String tag = AudioConvertTask.class.getSimpleName();

    public AudioConvertTask(Context context, List<File> files) {
        super(context, files, R.string.convertToAudioDialogTitle,
                R.string.convertToAudioDialogNegativeButton);
    }

    @Override
    public void processItem(final int fileIndex, CancelToken cancelToken) throws Exception {
        String filePath = files.get(fileIndex).getAbsolutePath();
        List<FileEntry> segments;
        // A file with a playlist is read from its segment directories, using audio segments when
        // that directory exists and video segments otherwise; any other file is used whole as a
        // single segment.
        if (SegmentFiles.hasPlaylist(filePath)) {
            if (SegmentFiles.getAudioSegmentsDir(filePath).exists()) {
                File[] segmentsList = SegmentFiles.getAudioSegmentsDir(filePath).listFiles(AudioSegmentFilter.INSTANCE);
                segments = SegmentFiles.collectSegments(segmentsList, "audio_seg_");
            } else {
                File[] segmentsList = SegmentFiles.getVideoSegmentsDir(filePath).listFiles(VideoSegmentFilter.INSTANCE);
                segments = SegmentFiles.collectSegments(segmentsList, "video_seg_");
            }
        } else {
            segments = Collections.singletonList(new FileEntry(filePath));
        }
        MediaSource listener = new ConvertSegmentListener(fileIndex);
        MuxContext muxContext = new MuxContext(listener, cancelToken);

        // The output goes in the input's directory and is named from the input's base name plus
        // _audio, with an extension chosen from the segments; for example clip.mp4 becomes
        // clip_audio with that extension.
        String targetPath = FileUtils.resolveFile(
                    FileUtils.getParentPath(filePath),
                    FileUtils.withExtension(
                        FileUtils.baseName(filePath) + "_audio",
                        SegmentFiles.getAudioExtension(segments)
                    )
                ).getAbsolutePath();
        SegmentPlan plan = new SegmentPlan(Collections.emptyList(), segments);
        if (plan.canConcatenate()) {
            Concatenator concatenator = new Concatenator(muxContext.listener, muxContext.cancelToken);
            // concatenateTracks returns the path it wrote, so targetPath is reassigned and that
            // value is what gets scanned.
            targetPath = concatenator.concatenateTracks(Collections.emptyList(), segments, targetPath, false, plan);
        } else {
            PatchBuilder patchBuilder = new PatchBuilder(muxContext.listener, muxContext.cancelToken);
            patchBuilder.writePatch(Collections.emptyList(), segments, targetPath, false);
        }
        MyApplication.getInstance().getAppComponent().scanPath(targetPath);
    }

    @Override public void onItemError(int fileIndex, Exception e) {
        reportFileError(fileIndex, e);
        Objects.toString(files.get(fileIndex));
        e.getMessage();
        new StringBuilder().append(LogUtil.tagPrefix).append(tag);
    }

    public class ConvertSegmentListener implements MediaSource {

        public int index;

        public ConvertSegmentListener(int index) {
            this.index = index;
        }

        @Override public void onProgress(int processed, int max) {
            publishFileProgress(index, processed, max);
        }

    }

}
