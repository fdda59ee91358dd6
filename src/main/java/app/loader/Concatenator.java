/*
 * Joins several track files into one output file by remuxing their encoded samples with
 * MediaMuxer. concatenateTracks builds a VideoWriter and an AudioWriter over the entry lists and
 * adds their formats as muxer tracks. writeSamples then interleaves samples from both writers by
 * timestamp until each runs out of entries. Each writer walks its entries with a TrackCursor,
 * shifts timestamps by the durations of earlier entries, and reports progress into a shared
 * SplitPlan. When deleteTracks is set, TrackUsage deletes each source file once its last use has
 * been passed.
 */
package app.loader;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import android.util.Pair;
import app.core.AppContext;
import app.error.MuxerException;
import app.error.TrackException;
import app.media2.FileUtils;
import app.mux.BaseMuxer;
import app.mux.MediaSource;
import app.mux.NullSink;
import app.sort.TrackCursor;
import app.storage.transfer.FileAppender;
import app.cancel.CancelToken;
import app.util.ResourceUtils;
import media.FileEntry;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Concatenator extends BaseMuxer {
    public MediaSource source;

    public Concatenator(MediaSource source, CancelToken token) {
        super(token);
        this.source = source;
    }

    /**
     * Returns the output path, which resolveOutputPath may have changed. Throws TrackException
     * when the spec is invalid or the muxer rejects a track format. Any failure or cancellation
     * deletes the output. With deleteTracks, the input entries are deleted in every case,
     * including after errors.
     */
    public String concatenateTracks(List<FileEntry> videoTracks,
            List<FileEntry> audioTracks, String path,
            boolean deleteTracks, OutputSpec spec)
            throws IOException, TrackException, MuxerException {
        boolean error = false;
        MediaMuxer muxer = null;
        VideoWriter video = null;
        AudioWriter audio = null;

        try {
            if (isCancelled() || videoTracks.isEmpty() && audioTracks.isEmpty()) {
                return path;
            }
            if (!spec.isValid()) {
                throw new TrackException(spec.hasVideo()
                        ? spec.videoPath : spec.audioPath, null);
            }

            // Output formats come from the spec, not from the input files; when both tracks exist
            // they are aligned before the muxer is created.
            VideoTrackInfo videoInfo = videoTracks.size() > 0
                    ? _Misc.makeVideoInfo(spec.videoPath, spec.videoFormat, null)
                    : null;
            AudioTrackInfo audioInfo = audioTracks.size() > 0
                    ? _Misc.makeAudioInfo(spec.audioPath, spec.audioFormat, null)
                    : null;
            TrackInfo outputInfo = videoInfo != null ? videoInfo : audioInfo;
            if (videoInfo != null && audioInfo != null) {
                _Misc.alignTracks(videoInfo, audioInfo);
            }
            // The muxer and the cleanup in finally both use this resolved path.
            path = outputInfo.resolveOutputPath(path);
            muxer = new MediaMuxer(path, outputInfo.muxerFormat());

            VideoSource videoSource = videoInfo != null
                    ? new VideoSource(videoInfo.getPath()) : null;
            AudioSource audioSource = audioInfo != null
                    ? new AudioSource(audioInfo.getPath()) : null;
            SplitPlan plan = buildPlan(videoTracks, videoSource,
                    audioTracks, audioSource);

            // Without deleteTracks the usage map is empty, so releaseTrack finds no count and
            // deletes nothing.
            TrackUsage trackCount = deleteTracks
                    ? TrackUsage.countUsages(videoTracks, audioTracks)
                    : new TrackUsage(new HashMap<>());
            if (videoSource != null) {
                video = new VideoWriter(videoTracks, videoSource, trackCount::releaseTrack, plan);
            }
            if (audioSource != null) {
                audio = new AudioWriter(audioTracks, audioSource, trackCount::releaseTrack, plan);
            }
            // Tracks are added before muxer.start. Because reset clears muxerTrack to -1, the
            // index is stored only after the writer is reset and its first entry is opened.
            if (video != null) {
                int index;
                try {
                    index = muxer.addTrack(videoInfo.format);
                } catch (Exception e) {
                    throw new TrackException(spec.videoPath, videoInfo.format);
                }
                video.reset();
                video.sampleQueue.moveToFirst();
                video.openCurrent();
                video.muxerTrack = index;
            }
            if (audio != null) {
                int index;
                try {
                    index = muxer.addTrack(audioInfo.format);
                } catch (Exception e) {
                    throw new TrackException(spec.audioPath, audioInfo.format);
                }
                audio.reset();
                audio.sampleQueue.moveToFirst();
                audio.openCurrent();
                audio.muxerTrack = index;
            }

            muxer.start();
            writeSamples(muxer, video, audio);
            // Reports the full range once all samples are written, whichever progress mode the
            // plan uses.
            plan.sink.onProgress(1000000, 1000000);
        } catch (Exception e) {
            error = true;
            e.getMessage();
            throw e;
        } finally {
            // Stop and release each swallow their own errors, so cleanup still reaches the
            // extractors and the file deletions.
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception ignore) {}
                try {
                    muxer.release();
                } catch (Exception ignore) {}
            }
            if (video != null) {
                video.releaseExtractor();
            }
            if (audio != null) {
                audio.releaseExtractor();
            }
            // Partial output is removed on cancellation as well as on error.
            if (isCancelled() || error) {
                deleteOutput(path);
            }
            if (deleteTracks) {
                deleteEntries(videoTracks);
            }
            if (deleteTracks) {
                deleteEntries(audioTracks);
            }
        }

        return path;
    }

    /**
     * Chooses how progress is measured. It sums durations when every entry's duration can be
     * found, and counts finished entries when there are 25 or more entries or any duration is
     * unknown. A missing source contributes 0, so an audio-only job is still timed. Example: 3
     * video and 2 audio entries, one with an unknown duration, give a count plan with a total of
     * 5.
     */
    public final SplitPlan buildPlan(List<FileEntry> videoTracks,
            VideoSource videoSource,
            List<FileEntry> audioTracks,
            AudioSource audioSource) {
        int trackCount = videoTracks.size() + audioTracks.size();

        if (trackCount >= 25) {
            return new SplitPlan(-1, -1, videoTracks.size(), audioTracks.size(), source);
        }

        long totalVideoUs = videoSource != null
                ? totalDurationUs(videoTracks, videoSource) : 0;
        long totalAudioUs = audioSource != null
                ? totalDurationUs(audioTracks, audioSource) : 0;

        if (totalVideoUs == -1 || totalAudioUs == -1) {
            return new SplitPlan(-1, -1, videoTracks.size(), audioTracks.size(), source);
        }

        return new SplitPlan(totalVideoUs, totalAudioUs, -1, -1, source);
    }

    /**
     * Each pass writes one sample from the writer whose next sample, shifted by its entry offset,
     * is earlier. On equal times video goes first; for instance, vtime 40000 against atime 23000
     * picks audio. A writer whose extractor is null is finished. The loop ends on cancellation or
     * when both writers are finished.
     */
    public final void writeSamples(MediaMuxer muxer, VideoWriter video, AudioWriter audio)
            throws IOException, TrackException {
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        while (!token.isCancelled() && (video != null && video.hasExtractor()
                || audio != null && audio.hasExtractor())) {
            TrackReader writer;
            if (video != null && video.hasExtractor()) {
                if (audio != null && audio.hasExtractor()) {
                    long vtime = video.extractor != null
                            ? video.extractor.getSampleTime() + video.startOffsetUs : -1;
                    long atime = audio.extractor != null
                            ? audio.extractor.getSampleTime() + audio.startOffsetUs : -1;
                    writer = vtime > atime ? audio : video;
                } else {
                    writer = video;
                }
            } else {
                writer = audio;
            }

            writer.sampleQueue.resetCurrent();
            ByteBuffer buffer = null;
            if (writer.extractor != null) {
                writer.readSample(info);
                // A negative size means the current entry is exhausted or past its end time. One
                // retry on the next entry lets the pass still write a sample; if that also fails,
                // info.size stays negative and nothing is written.
                if (info.size < 0) {
                    writer.advance();
                    if (writer.extractor != null) {
                        writer.readSample(info);
                    }
                }
                buffer = writer.buffer;
            }

            if (info.size > 0) {
                muxer.writeSampleData(writer.muxerTrack, buffer, info);
            }

            writer.sampleQueue.resetCurrent();
            // When the extractor has no further samples, the writer moves on so the next pass
            // reads from its next entry.
            if (writer.extractor != null && !writer.extractor.advance()) {
                writer.advance();
            }
        }
    }

    /**
     * Sums the durations of all entries. It returns -1 as soon as one entry has no known duration
     * or probing it fails, or when the sum does not fit in an int. Each probe extractor is
     * released before the next entry.
     */
    public final int totalDurationUs(List<FileEntry> tracks, TrackInfoProvider<?> source) {
        TrackCursor iter = new TrackCursor(tracks);
        iter.moveToFirst();
        long total = 0;

        while (iter.hasNext()) {
            Pair<FileEntry, FileEntry> current = iter.current();
            long duration;
            MediaExtractor extractor = null;
            try {
                // A duration already stored on the entry avoids opening the file at all.
                if (current.second.hasKnownDuration()) {
                    duration = current.second.durationUs;
                } else {
                    extractor = _Misc.openSource(current);
                    duration = -1;
                    TrackInfo trackInfo = source.open(current.second.path, extractor);
                    if (trackInfo.format.containsKey(MediaFormat.KEY_DURATION)) {
                        duration = trackInfo.format.getLong(MediaFormat.KEY_DURATION);
                    }
                }
            } catch (Exception e) {
                duration = -1;
            } finally {
                if (extractor != null) {
                    try {
                        extractor.release();
                    } catch (Exception ignore) {}
                }
            }
            if (duration != -1) {
                total += duration;
            } else {
                return -1;
            }
            iter.moveNext();
        }

        return total > Integer.MAX_VALUE ? -1 : (int) total;
    }

    /**
     * Counts how often each file path occurs across both lists, so a file shared by several
     * entries is deleted only after its last entry. Example: a path listed twice starts at 2; the
     * first releaseTrack lowers it to 1, and the second deletes the file and removes the key.
     */
    public static class TrackUsage {
        public Map<String, Integer> counts;

        public TrackUsage(Map<String, Integer> counts) {
            this.counts = counts;
        }

        public static TrackUsage countUsages(List<FileEntry> videoTracks,
                List<FileEntry> audioTracks) {
            Map<String, Integer> counts = new HashMap<>(videoTracks.size() + audioTracks.size());
            List<FileEntry> tracks = new ArrayList<>(videoTracks.size() + audioTracks.size());
            tracks.addAll(videoTracks);
            tracks.addAll(audioTracks);
            for (FileEntry entry : tracks) {
                if (counts.containsKey(entry.path)) {
                    Integer count = counts.get(entry.path);
                    counts.put(entry.path, (count != null ? count : 0) + 1);
                } else {
                    counts.put(entry.path, 1);
                }
            }
            return new TrackUsage(counts);
        }

        /**
         * Counts one more use of the entry's file.
         */
        public void addTrack(FileEntry entry) {
            Integer count = counts.get(entry.path);
            counts.put(entry.path, (count != null ? count : 0) + 1);
        }

        /**
         * Paths without a count are ignored, which keeps files untouched when the map is empty.
         */
        public void releaseTrack(FileEntry entry) {
            Integer count = counts.get(entry.path);
            if (count == null) {
                return;
            }
            if (count == 1) {
                entry.getFile().delete();
                counts.remove(entry.path);
            } else {
                counts.put(entry.path, count - 1);
            }
        }
    }

    /**
     * Reads the track info of one entry from an extractor already opened on that entry.
     */
    public interface TrackInfoProvider<TrackInfoType extends TrackInfo> {
        TrackInfoType open(String path, MediaExtractor extractor) throws TrackException;
    }

    /**
     * Shared progress state for both writers, working in one of two modes. In time mode, startA
     * and startB hold the latest video and audio sample times and totalUs is the sum of both
     * durations. In count mode, endA and endB count finished entries and totalUs is the entry
     * count. The unused pair stays -1, which is how hasBothOffsets tells the modes apart.
     */
    public static class SplitPlan {
        public long startA;
        public long endA;
        public long startB;
        public long endB;
        public long totalUs;
        public MediaSource sink;

        public SplitPlan(long totalA, long totalB, long countA, long countB,
                MediaSource outputCallback) {
            // Example: totals -1 and -1 with counts 3 and 2 give starts of -1, ends of 0 and
            // totalUs 5. Totals 60000000 and 58000000 with counts -1 give starts of 0, ends of -1
            // and totalUs 118000000.
            startA = totalA != -1 && totalB != -1 ? 0 : -1;
            startB = startA;
            endA = countA != -1 && countB != -1 ? 0 : -1;
            endB = endA;
            totalUs = hasBothOffsets() ? totalA + totalB : countA + countB;

            // A null callback gets a NullSink, so updateTiming can always call sink.
            if (outputCallback != null) {
                this.sink = new BaseMuxer.SourceAdapter(outputCallback);
            } else {
                this.sink = new NullSink();
            }
        }

        public final boolean hasBothOffsets() {
            return startA != -1 && startB != -1;
        }

        /**
         * Sends position over total through progressPair; for instance, startA 30000000 and startB
         * 29000000 against a totalUs of 118000000 in time mode.
         */
        public final void updateTiming() {
            int[] result;
            if (hasBothOffsets()) {
                result = ResourceUtils.progressPair(startA + startB, totalUs);
            } else {
                result = ResourceUtils.progressPair(endA + endB, totalUs);
            }

            sink.onProgress(result[0], result[1]);
        }
    }

    /**
     * Reader for video entries whose listener writes video sample times into startA in time mode,
     * or counts finished entries in endA in count mode.
     */
    public static class VideoWriter extends TrackReader<VideoTrackInfo> {
        public VideoWriter(List<FileEntry> tracks, VideoSource source,
                TrackSwitchListener switchListener, SplitPlan plan) {
            super(tracks, source, switchListener, new VideoListener(plan));
        }

        public static class VideoListener implements SampleCallbacks {
            public SplitPlan plan;

            public VideoListener(SplitPlan plan) {
                this.plan = plan;
            }

            @Override
            public void onSample(long time) {
                if (plan.hasBothOffsets()) {
                    plan.startA = time;
                    plan.updateTiming();
                }
            }

            @Override
            public void onDone() {
                if (!plan.hasBothOffsets()) {
                    plan.endA++;
                    plan.updateTiming();
                }
            }
        }
    }

    /**
     * Reader for audio entries; its listener feeds startB in time mode and endB in count mode.
     */
    public static class AudioWriter extends TrackReader<AudioTrackInfo> {
        public AudioWriter(List<FileEntry> tracks, AudioSource source,
                TrackSwitchListener switchListener, SplitPlan plan) {
            super(tracks, source, switchListener, new AudioListener(plan));
        }

        public static class AudioListener implements SampleCallbacks {
            public SplitPlan plan;

            public AudioListener(SplitPlan plan) {
                this.plan = plan;
            }

            @Override
            public void onSample(long time) {
                if (plan.hasBothOffsets()) {
                    plan.startB = time;
                    plan.updateTiming();
                }
            }

            @Override
            public void onDone() {
                if (!plan.hasBothOffsets()) {
                    plan.endB++;
                    plan.updateTiming();
                }
            }
        }
    }

    /**
     * Holds the path passed as the last argument to makeVideoInfo or makeAudioInfo for every entry
     * opened.
     */
    public abstract static class BaseSource<TrackInfoType extends TrackInfo>
            implements TrackInfoProvider<TrackInfoType> {
        public String path;

        public BaseSource(String path) {
            this.path = path;
        }
    }

    /**
     * Builds video track info from the video format read from each entry's extractor.
     */
    public static class VideoSource extends BaseSource {
        public VideoSource(String path) {
            super(path);
        }

        @Override
        public TrackInfo open(String path, MediaExtractor extractor)
                throws TrackException {
            return _Misc.makeVideoInfo(path, _Misc.readVideoFormat(extractor),
                    this.path);
        }
    }

    /**
     * Builds audio track info from the audio format read from each entry's extractor.
     */
    public static class AudioSource extends BaseSource {
        public AudioSource(String path) {
            super(path);
        }

        @Override
        public TrackInfo open(String path, MediaExtractor extractor)
                throws TrackException {
            return _Misc.makeAudioInfo(path,
                    _Misc.readAudioFormat(extractor), this.path);
        }
    }

    /**
     * Reads one kind of track from a list of entries in order, one extractor at a time.
     * startOffsetUs is the current entry's start on the output timeline and endUs is its length.
     * Samples are written at their own time plus the offset, and are cut off past offset plus
     * length. lastTimeUs keeps the last written time for the ordering check.
     */
    public abstract static class TrackReader<TrackInfoType extends TrackInfo> {
        public TrackCursor sampleQueue;
        public TrackInfoProvider<TrackInfoType> provider;
        public TrackSwitchListener listener;
        public SampleCallbacks usageCounter;
        public MediaExtractor extractor;
        public TrackInfoType trackInfo;
        public ByteBuffer buffer;
        public int muxerTrack;
        public long lastTimeUs;
        public long startOffsetUs;
        public long endUs;
        public File tempFile;

        public TrackReader(
                List<FileEntry> elements,
                TrackInfoProvider<TrackInfoType> source,
                TrackSwitchListener callback,
                SampleCallbacks usageCounter) {
            // An empty list is rejected because openCurrent needs a first entry.
            if (elements.isEmpty()) {
                throw new IllegalArgumentException();
            }
            sampleQueue = new TrackCursor(elements);
            provider = source;
            listener = callback;
            this.usageCounter = usageCounter;
            reset();
        }

        public interface TrackSwitchListener {
            void onTrackStart(FileEntry track);
        }

        public interface SampleCallbacks {
            void onSample(long timeUs);
            void onDone();
        }

        public boolean hasExtractor() {
            return extractor != null;
        }

        /**
         * Returns the reader to the state before its first entry: extractor released, cursor index
         * -1, no muxer track, and the offset set to the first entry's startUs. moveToFirst and
         * openCurrent must follow before any read.
         */
        public final void reset() {
            releaseExtractor();
            sampleQueue.index = -1;
            muxerTrack = -1;
            FileEntry current = sampleQueue.entries.size() > 0
                    ? sampleQueue.entries.get(0) : null;
            startOffsetUs = current != null ? current.startUs : 0;
            lastTimeUs = startOffsetUs;
            endUs = 0;
            trackInfo = null;
            buffer = null;
        }

        /**
         * Opens an extractor on the cursor's current entry, reads its track info, grows the buffer
         * if needed and selects the track. endUs is computed after trackInfo is set because
         * computeDuration may read the format.
         */
        public final void openCurrent()
                throws IOException, TrackException {
            Pair<FileEntry, FileEntry> current = sampleQueue.current();
            String path = current.second.path;
            // Older platforms cannot read split entries directly, so they are joined into a temp file first
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    && current.first != null) {
                // A temp file left from the previous entry is deleted before a new one is created.
                if (tempFile != null) {
                    tempFile.delete();
                    tempFile = null;
                }

                List<File> inputs = Arrays.asList(current.first.getFile(), current.second.getFile());
                tempFile = File.createTempFile(FileUtils.getFileName(current.second.path),
                        null, AppContext.application.getCacheDir());
                FileAppender appender = new FileAppender(inputs, tempFile, true, false);
                appender.appendAll();
                extractor = _Misc.openExtractor(tempFile.getAbsolutePath());
            } else {
                extractor = _Misc.openSource(current);
            }
            trackInfo = provider.open(path, extractor);
            // The buffer is reused across entries and reallocated only when too small.
            if (buffer == null || buffer.capacity() < trackInfo.bufferSize()) {
                buffer = ByteBuffer.allocate(trackInfo.bufferSize());
            }
            endUs = computeDuration(current);
            extractor.selectTrack(trackInfo.trackIndex);
        }

        /**
         * Fills info with the next sample, shifted by startOffsetUs. A sample with no data, or one
         * later than startOffsetUs plus endUs, marks the entry finished by setting size to -1.
         * Example: with offset 10000000 and endUs 5000000, a sample at file time 4990000 is kept
         * at 14990000, while one at 5100000 is rejected.
         */
        public final void readSample(MediaCodec.BufferInfo info)
                throws TrackException {
            MediaExtractor extractor = this.extractor;
            ByteBuffer buffer = this.buffer;
            long startOffsetUs = this.startOffsetUs;
            info.offset = 0;
            info.size = extractor.readSampleData(buffer, info.offset);

            if (info.size > 0) {
                info.presentationTimeUs = extractor.getSampleTime()
                        + startOffsetUs;
                info.flags = extractor.getSampleFlags();
            }

            final boolean hasRemainingOutput = info.size > 0
                    && info.presentationTimeUs <= startOffsetUs + endUs;

            if (!hasRemainingOutput) {
                info.set(-1, -1, -1, 0);
            } else {
                // Below API level 25, a timestamp earlier than the last one written aborts with
                // TrackException.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1
                        && info.presentationTimeUs < lastTimeUs) {
                    FileEntry current = sampleQueue.current().second;
                    throw new TrackException(current.path, trackInfo.format);
                }
                lastTimeUs = info.presentationTimeUs;

                usageCounter.onSample(lastTimeUs);
            }
        }

        /**
         * Leaves the current entry. It releases the extractor, passes the entry being left to the
         * switch listener (releaseTrack in concatenateTracks) and counts it done. It then adds
         * that entry's duration to startOffsetUs and moves to and opens the next entry. When no
         * entry remains, the extractor stays null, which finishes this writer in writeSamples.
         */
        public final void advance()
                throws IOException, TrackException {
            sampleQueue.resetCurrent();
            releaseExtractor();
            if (sampleQueue.hasNext()) {
                Pair<FileEntry, FileEntry> current = sampleQueue.current();
                listener.onTrackStart(current.second);
                usageCounter.onDone();
            }
            if (sampleQueue.hasNext()) {
                Pair<FileEntry, FileEntry> current = sampleQueue.current();
                // This must run before moveNext; trackInfo still belongs to the finished entry
                // here. Example: entries of 5000000 and 7000000 starting at 0 place the second one
                // at offset 5000000.
                startOffsetUs += computeDuration(current);
            }
            if (sampleQueue.hasNext()) {
                sampleQueue.moveNext();
            }
            if (sampleQueue.hasNext()) {
                openCurrent();
            }
        }

        /**
         * Prefers the entry's known duration, then the format's duration. With neither, it returns
         * 0 if at most one entry in the list is not fixed, and throws TrackException otherwise.
         */
        public final long computeDuration(Pair<FileEntry, FileEntry> current) throws TrackException {
            if (current.second.hasKnownDuration()) {
                return current.second.durationUs;
            } else if (trackInfo.format.containsKey(MediaFormat.KEY_DURATION)) {
                return trackInfo.format.getLong(MediaFormat.KEY_DURATION);
            } else {
                int count = 0;
                for (FileEntry entry : sampleQueue.entries) {
                    count += entry.isFixed ? 0 : 1;
                }
                if (count > 1) {
                    throw new TrackException(current.second.path, null);
                } else {
                    return 0;
                }
            }
        }

        /**
         * Also deletes the temp file made for a joined split entry. Repeated calls do nothing
         * more, since both fields end up null.
         */
        public void releaseExtractor() {
            if (tempFile != null) {
                tempFile.delete();
                tempFile = null;
            }
            if (extractor != null) {
                try {
                    extractor.release();
                } catch (Exception ignore) {}
            }
            extractor = null;
        }
    }
}
