/*
 * Downloads one task by one of four routes picked in doWork: a data: URL is decoded straight into
 * the output file, an m3u8 name becomes a list of segment requests, a DASH name goes to DashClient
 * with a SingleCallback, and any other name is fetched over HTTP by one worker or by several
 * ranged part workers. Each route adds DownloadThread workers to the shared workers list, joins
 * them, and then either concatenates the segments into one file or writes playlist or manifest
 * files next to them. completeIfDone or an error path sets the final state. resetProgress clears
 * the workers list, so it must run before workers are queued, and the error checks read that list
 * only after the join.
 */
package app.download;

import android.content.ContentValues;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Base64;

import app.adblock.RequestPriority;
import app.core.PartCounter;
import app.db.DaoProvider;
import app.download.store.DashManifestStore;
import app.download.store.DownloadPartStore;
import playlist.PlaylistDao;
import app.download4.PinLockManager;
import app.hls.FileListWriter;
import app.hls.PlaylistExporter;
import app.hls.PlaylistParser;
import app.hls.RequestRunner;
import app.hls.Segment;
import app.loader.ConcatHelper;
import app.media.DashClient;
import app.media.DashManifestWriter;
import app.media.MediaSegment;
import app.media.MediaItem;
import app.media.ManifestParser;
import app.media.MediaStreamInfo;
import app.media2.FileExtensions;
import app.media2.FileUtils;
import app.mime.MimeTypes;
import app.storage.StorageUtils;
import app.storage.transfer.FileAppender;
import app.storage.transfer.FileMover;
import app.tutorial.SegmentFiles;
import app.tutorial.UrlFileNames;
import app.util.ResourceUtils;
import app.util.ViewUtils;

import ads.DownloadInterfaceType;
import ads.bridge.AdMessenger;
import ads.util.AdsUtils;

import download.ConnectionLimiter;
import download.DownloadThread;
import download.PartDownloader;
import download.PlaylistWorker;
import download.SingleFileWorker;
import download.WorkerListener;

import media.FileConcatenator;
import media.FileEntry;

import locks.Locks;

import app.core.AppContext;
import app.cancel.CancelToken;
import serialization.ConfigException;
import datauri.DataUriUtils;
import operations.DatabaseInsert;
import writer.DatabaseWriter;
import model.ChunkInfo;
import model.RepItem;
import model.DownloadItem;
import entities.ManifestInfo;
import model.SegmentInfo;
import model.StreamInfo;
import errors.DownloadException;
import app.common.Filter2;
import filter.PathFilter;
import dash.ManifestRequest;
import valnonix.apps.libcommon.http.RequestBuilderImpl;
import playlist.MediaSource;
import uri.UriCheck;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.libcommon.http.RequestBuilder;
import valnonix.apps.libcommon.http.HttpResponse;

/**
 * Task subclass that owns its worker threads, a connection limiter and the cancel token for a
 * running merge. Byte counters and the store are updated while holding this object's monitor, and
 * the DAO caches are read and written while holding Locks.LOCK.
 */
public class DownloadTask2 extends DownloadTask {


    public static final String TAG2 = DownloadTask2.class.getSimpleName();

    /**
     * Workers for the current attempt. resetProgress empties it, joinWorkers waits on each entry
     * in order, hasStopRequest and getErrorCode scan it for errors, and isResumable reads its
     * first entry.
     */
    public List<DownloadThread> workers = new ArrayList<>(32);

    /**
     * Set just before ConcatHelper.concatenateFiles and cleared in a finally block, so abort can
     * only reach a merge that is in progress.
     */
    public CancelToken activeTask;

    /**
     * Built from maxConnections. limitFor(request) gives the connection count handed to playlist
     * workers, and a value above 1 is what allows the range probe in prepareDownload.
     */
    public ConnectionLimiter throttle;


    /**
     * Registers the given observer on this task as soon as the connection limiter has been built.
     */
    public DownloadTask2(long id, HttpRequest request, String name, int maxConnections, Observer observer) {
        super(id, request, name);

        throttle = new ConnectionLimiter(maxConnections);
        addObserver(observer);
    }


    // Starts a DASH download once its manifest has been loaded
    public static void startDashDownload(DownloadTask2 task, DashClient.ManifestResult result, List list)
            throws ManifestParser.ManifestParseException {

        // prepareOutputFile may move the output and rename the task, and the segment paths below
        // are built from getName(), so it has to run first. createNoMediaDir then puts a .nomedia
        // file in the target if it is a directory.
        task.prepareOutputFile();
        task.createNoMediaDir();

        DashManifestStore dashStore = DaoProvider.getMpegDashDao();
        long id = task.getId();
        long minBufferTime = result.manifest.minBufferTime;
        String profiles = result.manifest.profiles;
        ManifestInfo manifestInfo = new ManifestInfo(id, minBufferTime, profiles);

        // Cache the manifest info once and queue it for the database
        synchronized (Locks.LOCK) {
            // The membership check and the add are done inside the same lock, so two callers for
            // the same download cannot both cache the info and queue a second insert row.
            if (!dashStore.cache.items.contains(manifestInfo)) {
                dashStore.cache.add(manifestInfo);
                DatabaseWriter writer = dashStore.writer;
                ContentValues values = new ContentValues();
                values.put("id", Long.valueOf(manifestInfo.id));
                values.put("minBufferTime", Long.valueOf(manifestInfo.minBufferTime));
                values.put("profiles", manifestInfo.profiles);
                // The row is only queued on the writer's queue here. The cached copy added above
                // is the one getManifestInfo reads later.
                DatabaseInsert insert = new DatabaseInsert("download_mpeg_dash_manifest_info", values);
                try {
                    writer.queue.put(insert);
                } catch (InterruptedException e) {
                }
            }
        }

        ManifestParser parser = new ManifestParser();
        ManifestRequest manifest = result.manifest;
        // The raw list is read as RepItem elements, so any other element type fails with a
        // ClassCastException. The streams are kept in list order for the parser.
        ArrayList<MediaStreamInfo> streams = new ArrayList<>(list.size());
        for (RepItem item : (List<RepItem>) list) {
            streams.add(item.stream);
        }
        ArrayList<MediaItem> tracks = (ArrayList) parser.parse(manifest, streams);

        ArrayList<SegmentInfo> segments = new ArrayList<>(tracks.size());
        HashSet<String> urlSet = new HashSet<>(tracks.size());

        // Video and audio files are numbered separately, while fileIndex numbers every kept
        // segment across all tracks. For example, a video track with 3 new URLs followed by an
        // audio track with 2 gives video counters 0 to 2, audio counters 0 to 1, and file indexes
        // 0 to 4.
        int videoCounter = 0;
        int audioCounter = 0;
        int fileIndex = 0;

        for (MediaItem track : tracks) {

            // Tracks whose info is not media are skipped and add no segments.
            if (!track.info.isMedia()) {
                Objects.toString(track.info);
                continue;
            }

            for (MediaSegment segment : track.chunks) {

                // Any URL already taken from an earlier track or segment is skipped, so each URL
                // is downloaded once and the counters do not advance for duplicates.
                if (urlSet.contains(segment.url)) {
                    continue;
                }

                // A positive duration is passed on as it is. Zero or a negative value becomes -1,
                // so a segment with durationUs 0 is named with -1.
                long rangeLength = segment.durationUs > 0 ? segment.durationUs : -1;

                String repName;
                if (track.info.isVideo()) {
                    repName = SegmentFiles.buildVideoSegmentPath(segment.initialized, segment.offsetUs,
                            rangeLength, videoCounter++, track.getExtension());
                } else {
                    repName = SegmentFiles.buildAudioSegmentPath(segment.initialized, segment.offsetUs,
                            rangeLength, audioCounter++, track.getExtension());
                }

                // The segment path is a child of the task name, so the name is used as the
                // directory that holds the segments.
                String chunkPath = new File(task.getName(), repName).getAbsolutePath();
                segments.add(new SegmentInfo(task.getId(), fileIndex++,
                        new HttpRequest(segment.url, task.getRequest()), chunkPath));

                urlSet.add(segment.url);
            }
        }

        // Queue, join, merge and then settle the state, in that order. Any exception goes to
        // handleError, which interrupts the workers and maps the exception to an error code.
        try {
            task.queueDownloads(segments);
            task.joinWorkers();
            task.processMergedDownload(segments);
            task.completeIfDone();

        } catch (Exception e) {
            task.handleError(e);
        }
    }


    @Override
    public void abort() {
        CancelToken activeTask = this.activeTask;
        if (activeTask != null) activeTask.cancel();
    }


    @Override
    public synchronized boolean isResumable() {
        if (workers.size() > 0)
            return workers.get(0).isComplete();
        else {
            DownloadPartStore partStore = DaoProvider.getM3u8Dao();
            long downloadId = getId();
            boolean hasParts;
            synchronized (Locks.LOCK) {
                hasParts = partStore.partStore.containsId(downloadId);
            }
            return (hasParts || getDownloadedBytes() == 0);
        }
    }


    @Override
    public void doWork() {

        // Any state other than 0 only sends a notification, so the work below runs only from state
        // 0.
        if (getState() != 0) {
            notifyUpdate();
            return;
        }

        String url = getRequest().getUrl();
        if (url.startsWith("data:")) {
            setState(1);
            prepareOutputFile();

            String path = getName();
            boolean written = false;

            // Decode the inline data and write it to the output file
            try {
                if (DataUriUtils.isValid(url)) {
                    // The ";base64" marker counts only if it ends at or before the first comma.
                    // For "data:text/plain;base64,SGk=", the marker starts at 15 and the comma is
                    // at 22, so 15 + 7 <= 22 and the payload after the comma is Base64-decoded
                    // with the default flags. Any other payload is written as data.getBytes() in
                    // the platform charset.
                    int commaIndex = url.indexOf(',');
                    String data = url.substring(commaIndex + 1);
                    int base64Index = url.indexOf(";base64");
                    boolean isBase64 = base64Index != -1 && base64Index + 7 <= commaIndex;
                    byte[] bytes = isBase64 ? Base64.decode(data, 0) : data.getBytes();
                    // RandomAccessFile in "rw" mode writes from offset 0 and does not shorten a
                    // file that is already longer.
                    try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
                        file.write(bytes);
                    }
                    written = true;
                }
            } catch (Exception e) {
            }

            // State 3 when the bytes were written. Otherwise state 4 with code 2013 if the URL
            // fails DataUriUtils.isValid, or code 1001 if it passed but decoding or writing threw
            // an exception, which the empty catch above swallowed.
            if (written) {
                setState(3);
            } else {
                if (!DataUriUtils.isValid(url)) {
                    setStateWithCode(4, 2013);
                } else {
                    setStateWithCode(4, 1001);
                }
            }
            notifyUpdate();

        } else {

            // The route is picked from the extension of the task name, not from the URL.
            boolean isMediaStream = FileExtensions.isM3u8(FileUtils.getExtension(getName()));
            boolean isDashStream = FileExtensions.isDash(FileUtils.getExtension(getName()));

            if (isMediaStream) {

                ListCallback callback;
                List<SegmentInfo> segments;
                List<MediaSource> sources;
                List<StreamInfo> streams;


                PlaylistDao statStore = DaoProvider.getPlaylistDao();
                setState(1);

                // When segments were already saved for this id, the playlists are not fetched
                // again and the saved segment list is downloaded and processed in split mode.
                if (statStore.hasSegments(getId())) {

                    segments = statStore.getSegments(getId());

                    try {
                        queueDownloads(segments);
                        joinWorkers();
                        processSplitDownload(segments);
                        completeIfDone();

                    } catch (Exception e) {
                        handleError(e);
                    }
                    notifyUpdate();
                }

                else {

                    // Loads the stored stream entries for this download. The loop below enqueues a
                    // playlist fetch with a ListCallback for each stream that passes
                    // isTerminalStatus, and stops as soon as the state is no longer 1.
                    streams = (ArrayList<StreamInfo>) DaoProvider.getFileDao().getPlaylists(getId());
                    sources = new ArrayList<>(streams.size());

                    for (int i=0; i < streams.size() && getState() == 1; i++) {

                        if (AdsUtils.isTerminalStatus(streams.get(i))) {
                            HttpRequest request = new HttpRequest(streams.get(i).url, getRequest());
                            RequestPriority priority = new RequestPriority(1);

                            callback = new ListCallback(this, sources);
                            RequestRunner.enqueue(RequestRunner.newRequest(priority, request), callback, null);
                        } else {
                            sources.add(null);
                        }
                    }


                    // The rest runs only if the fetch loop left the state at 1.
                    if (getState() == 1) {


                        try {

                            // A single shared file name means all streams point to one file
                            boolean single = false;
                            // Gathers the distinct names extracted from each fetched stream's URL
                            // and source.
                            HashSet<String> potentialNames = new HashSet<>();
                            // sources.get(i) is read by stream index, so sources holds one entry
                            // per stream, in stream order, with null for a stream not fetched.
                            for (int i=0; i < streams.size(); i++) {
                                if (AdsUtils.isTerminalStatus(streams.get(i))) {
                                    potentialNames.addAll(ViewUtils.extractNames(
                                            streams.get(i).url, sources.get(i)));
                                }
                            }

                            // Exactly one distinct name means single-file mode. Zero names, or two
                            // or more, take the segment route below.
                            if (potentialNames.size() == 1) {
                                single = true;
                            }


                            if (single) {
                                // prepareSingleFile points the task at the first segment's request
                                // and downloads it as one file through fetchRemoteFile.
                                prepareSingleFile(sources, streams);
                            }


                            if (!single) {
                                prepareOutputFile();
                                createNoMediaDir();

                                segments = buildSegments(sources, streams);

                                try {
                                    queueDownloads(segments);
                                    joinWorkers();
                                    processSplitDownload(segments);
                                    completeIfDone();

                                } catch (Exception e) {
                                    handleError(e);
                                }
                                notifyUpdate();
                            }

                        } catch (Exception e) {
                            handleError(e);
                        }
                    }
                }
            }


            else if (isDashStream) {

                SingleCallback callback;
                List<SegmentInfo> segments;


                PlaylistDao statStore = DaoProvider.getPlaylistDao();
                setState(1);

                // A DASH download with saved segments resumes from them and is processed in merged
                // mode, which writes a DASH manifest instead of m3u8 playlists.
                if (statStore.hasSegments(getId())) {

                    segments = statStore.getSegments(getId());

                    try {
                        queueDownloads(segments);
                        joinWorkers();
                        processMergedDownload(segments);
                        completeIfDone();

                    } catch (Exception e) {
                        handleError(e);
                    }
                    notifyUpdate();

                } else {

                    RequestPriority priority = new RequestPriority(1);
                    HttpRequest request = getRequest();

                    callback = new SingleCallback(this);

                    // The manifest request is enqueued with a SingleCallback, and doWork returns
                    // without calling notifyUpdate on this route.
                    DashClient.enqueue(DashClient.newRequest(priority, request), callback, null);
                }
            }

            else
                fetchRemoteFile();
        }
    }


    /**
     * Turns the fetched playlists into one SegmentInfo for each distinct segment URL. sources is
     * read at the same index as streams, and streams that fail isTerminalStatus are skipped.
     * isCompletedState decides whether a stream's segments get video or audio file names. The
     * offset is always 0, and the extension comes from the segment URL.
     */
    public final List<SegmentInfo> buildSegments(List<MediaSource> sources, List<StreamInfo> streams) {

        List<SegmentInfo> segments = new ArrayList<>(streams.size());
        List<Segment> remainders;
        StreamInfo stream;
        Segment segment;
        HashSet<String> urlSet = new HashSet<>(streams.size());

        int avCounter = 0;
        int uiCounter = 0;
        int fileIndex = 0;

        for (int i=0; i < streams.size(); i++) {

            stream = streams.get(i);

            if (AdsUtils.isTerminalStatus(stream)) {
                // PlaylistParser builds the segment list from the stream's URL and the source
                // fetched for that stream.
                remainders = (ArrayList<Segment>) new PlaylistParser().buildSegments(stream.url, sources.get(i));
            } else {
                continue;
            }

            for (Segment piece : remainders) {

                segment = piece;

                // The URL set spans all streams, so a URL shared by two streams gets only one
                // file, named under the stream that listed it first.
                if (!urlSet.contains(segment.url)) {

                    String repName;
                    if (AdsUtils.isCompletedState(stream)) {
                        repName = SegmentFiles.buildVideoSegmentPath(segment.isInit, 0,
                                segment.durationUs > 0 ? segment.durationUs : -1,
                                avCounter++, UrlFileNames.getSafeExtensionFromUrl(segment.url));
                    } else {
                        repName = SegmentFiles.buildAudioSegmentPath(segment.isInit, 0,
                                segment.durationUs > 0 ? segment.durationUs : -1, uiCounter++,
                                UrlFileNames.getSafeExtensionFromUrl(segment.url));
                    }

                    String chunkPath = new File(getName(), repName).getAbsolutePath();
                    segments.add(new SegmentInfo(getId(), fileIndex++,
                            new HttpRequest(segment.url, getRequest()), chunkPath));

                    urlSet.add(segment.url);
                }
            }
        }
        return segments;
    }


    /**
     * resetProgress sets the counters to 0 and empties the workers list. One PlaylistWorker is
     * then added for the whole segment list, using the throttle's connection limit and the
     * filesystem-based buffer size.
     */
    public final void queueDownloads(List<SegmentInfo> segments) throws
            MalformedURLException {

        resetProgress(0);
        PlaylistWorker worker = new PlaylistWorker(getRequest(), getName(), getTotalBytes(),
                segments, throttle.limitFor(getRequest()), getBufferSize(),
                5L, new CancelFlag());
        workers.add(worker);
    }


    /**
     * Joins in list order. If the calling thread is interrupted, InterruptedException leaves the
     * remaining workers unjoined.
     */
    public final void joinWorkers() throws InterruptedException {
        for (Thread w : workers) {
            w.join();
        }
    }


    /**
     * If any worker reports an error, the task fails with the first worker's code unless it is
     * already done. Otherwise state 1 moves to 3 only when the downloaded bytes equal the total or
     * the size is unknown. For example, 400 of 500 bytes with a known size leaves the state
     * unchanged.
     */
    public final void completeIfDone() {


        if (hasStopRequest()) {
            failUnlessDone(getErrorCode());
        }

        else if (getState() == 1 &&
                (getDownloadedBytes() == getTotalBytes() || isUnknownSize())) {

            setState(3);
        }
    }


    /**
     * Sorts the segment files into video and audio entries. Transport-stream segments are
     * concatenated into one new file, which becomes the task name, and a failure gives code 2008.
     * Other segments get m3u8 playlists written inside the task directory, and a failure gives
     * code 2009.
     */
    public final void processSplitDownload(List<SegmentInfo> segments) {


        if (hasStopRequest()) return;


        ArrayList<FileEntry> videoFiles = new ArrayList<>(segments.size());
        for (SegmentInfo segment : segments) {
            if (SegmentFiles.isVideoFile(segment.filePath)) {
                videoFiles.add(SegmentFiles.buildSegmentInfo(segment.filePath));
            }
        }

        ArrayList<FileEntry> audioFiles = new ArrayList<>(segments.size());
        for (SegmentInfo segment : segments) {
            if (SegmentFiles.isAudioFile(segment.filePath)) {
                audioFiles.add(SegmentFiles.buildSegmentInfo(segment.filePath));
            }
        }


        if (ConcatHelper.isTransportStream(videoFiles, audioFiles)) {

            try {
                if (hasStopRequest()) return;

                // The state is set to 1 with code 1 before the merge, and a fresh token is created
                // so abort can cancel this run.
                setStateWithCode(1, 1);
                activeTask = new CancelToken();

                // createMergedFile picks a unique file beside the task directory, so an existing
                // file is not overwritten.
                String tracksOutputPath = createMergedFile(videoFiles, audioFiles).getAbsolutePath();
                ConcatHelper.concatenateFiles(videoFiles, audioFiles, tracksOutputPath, true,
                        new ProgressListener(), activeTask);

                // AdMessenger receives the segment directory name, because the rename to the
                // merged file happens only after concatenation succeeds. If an exception is
                // thrown, the name stays the directory.
                AdMessenger adIntegrator = new AdMessenger(getName(), 20);
                adIntegrator.run();

                setName(tracksOutputPath);

            } catch (Exception e) {
                e.getMessage();
                failUnlessDone(2008);
            } finally {
                activeTask = null;
            }
        } else


        // Write playlists for the downloaded segments instead of merging them
        {
            try {

                if (hasStopRequest()) return;

                String tracksOutputPath = new File(getName(), SegmentFiles.m3u8PlaylistName)
                        .getAbsolutePath();



                // With both kinds present, a playlist is written in each kind's segment directory,
                // and a master playlist at tracksOutputPath refers to both. Its attributes come
                // from the stored stream entries.
                if (videoFiles.size() > 0 && audioFiles.size() > 0) {

                    String playlistForVideo = new File(SegmentFiles.getVideoSegmentsDir(getName()),
                            SegmentFiles.videoPlaylistM3u8Name).getAbsolutePath();

                    String playlistForAudio = new File(SegmentFiles.getAudioSegmentsDir(getName()),
                            SegmentFiles.audioPlaylistM3u8Name).getAbsolutePath();



                    FileListWriter listWriter = new FileListWriter();
                    listWriter.files = videoFiles;
                    listWriter.write(playlistForVideo);

                    listWriter = new FileListWriter();
                    listWriter.files = audioFiles;
                    listWriter.write(playlistForAudio);



                    // The first entry passing isCompletedState supplies the video attributes, and
                    // the first with type 1 supplies the audio attributes. If either is missing,
                    // DownloadException 2009 is thrown, and the catch below turns it into
                    // failUnlessDone(2009).
                    StreamInfo videoEntry = null;
                    List<StreamInfo> entries =
                            DaoProvider.getFileDao().getPlaylists(getId());

                    for (StreamInfo entry : entries) {
                        if (AdsUtils.isCompletedState(entry)) {
                            videoEntry = entry;
                            break;
                        }
                    }

                    if (videoEntry == null) {
                        throw new DownloadException(2009);
                    }


                    StreamInfo audioEntry = null;
                    entries = DaoProvider.getFileDao().getPlaylists(getId());

                    for (StreamInfo entry : entries) {
                        if (entry.type == 1) {
                            audioEntry = entry;
                            break;
                        }
                    }

                    if (audioEntry == null) {
                        throw new DownloadException(2009);
                    }


                    PlaylistExporter listBuilder = new PlaylistExporter();
                    listBuilder.videoPath = playlistForVideo;
                    listBuilder.videoCodec = videoEntry.codecs;
                    listBuilder.width = videoEntry.width;
                    listBuilder.height = videoEntry.height;
                    listBuilder.frameRate = videoEntry.frameRate;
                    listBuilder.peakBandwidth = videoEntry.bandwidth;
                    listBuilder.audioPath = playlistForAudio;
                    listBuilder.audioCodec = audioEntry.codecs;
                    listBuilder.averageBandwidth = audioEntry.bandwidth;
                    listBuilder.export(tracksOutputPath);
                }


                else {

                    // When only one kind has files, its list is written directly to
                    // tracksOutputPath. When both lists are empty, no playlist is written and
                    // mergeFiles returns at once.
                    FileListWriter listWriter;
                    if (videoFiles.size() > 0) {
                        listWriter = new FileListWriter();
                        listWriter.files = videoFiles;
                        listWriter.write(tracksOutputPath);
                    }

                    if (audioFiles.size() > 0) {
                        listWriter = new FileListWriter();
                        listWriter.files = audioFiles;
                        listWriter.write(tracksOutputPath);
                    }
                }

                // Passes the video entries to mergeFiles, whose FileConcatenator writes to
                // SegmentFiles.getThumbnailPath. An IOException there is caught below as code
                // 2009.
                mergeFiles(videoFiles);


            } catch (ConfigException e) {
                Objects.toString(e.reason);
                failUnlessDone(2009);
            } catch (Exception e) {
                e.getMessage();
                failUnlessDone(2009);
            }
        }
    }


    /**
     * Same video and audio split as processSplitDownload. Transport-stream segments are merged
     * into one file, and a failure gives code 2011. Other segments get an .mpd manifest built from
     * the cached ManifestInfo and the stored RepItem streams, and a failure gives code 2012.
     */
    public final void processMergedDownload(List<SegmentInfo> segments) {


        if (hasStopRequest()) return;


        ArrayList<FileEntry> videoFiles = new ArrayList<>(segments.size());
        for (SegmentInfo segment : segments) {
            if (SegmentFiles.isVideoFile(segment.filePath)) {
                videoFiles.add(SegmentFiles.buildSegmentInfo(segment.filePath));
            }
        }

        ArrayList<FileEntry> audioFiles = new ArrayList<>(segments.size());
        for (SegmentInfo segment : segments) {
            if (SegmentFiles.isAudioFile(segment.filePath)) {
                audioFiles.add(SegmentFiles.buildSegmentInfo(segment.filePath));
            }
        }


        if (ConcatHelper.isTransportStream(videoFiles, audioFiles)) {

            try {
                if (hasStopRequest()) return;

                setStateWithCode(1, 1);
                activeTask = new CancelToken();

                String tracksOutputPath = createMergedFile(videoFiles, audioFiles).getAbsolutePath();
                ConcatHelper.concatenateFiles(videoFiles, audioFiles, tracksOutputPath, true,
                        new ProgressListener(), activeTask);

                AdMessenger adIntegrator = new AdMessenger(getName(), 20);
                adIntegrator.run();

                setName(tracksOutputPath);

            } catch (Exception e) {
                e.getMessage();
                failUnlessDone(2011);
            } finally {
                activeTask = null;
            }
        } else


        // Write a DASH manifest for the downloaded segments instead of merging them
        {
            try {

                if (hasStopRequest()) return;

                // Throws DownloadException 2012 when no ManifestInfo is cached for this id, for
                // example when startDashDownload never ran for it in this process.
                ManifestInfo manifestInfo = getManifestInfo();
                DashManifestWriter manifestWriter = new DashManifestWriter();
                manifestWriter.profiles = manifestInfo.profiles;
                manifestWriter.minBufferTime = manifestInfo.minBufferTime;


                // Video fields are filled only when video files exist, taken from the first stored
                // RepItem whose stream isVideo. A missing item ends the whole manifest step with
                // code 2012.
                if (videoFiles.size() > 0) {

                    RepItem videoItem = null;
                    List<RepItem> items =
                            DaoProvider.getPartDao().getPlaylists(getId());

                    for (RepItem item : items) {
                        if (item.stream.isVideo()) {
                            videoItem = item;
                            break;
                        }
                    }

                    if (videoItem == null) {
                        throw new DownloadException(2012);
                    }

                    manifestWriter.videoFiles = videoFiles;
                    MediaStreamInfo stream = videoItem.stream;
                    manifestWriter.videoId = stream.index;
                    manifestWriter.videoCodecs = stream.codecName;
                    manifestWriter.width = stream.width;
                    manifestWriter.height = stream.height;
                    manifestWriter.frameRate = stream.frameRate;
                    manifestWriter.videoBandwidth = stream.bitRate;
                }


                // Audio fields come from the first stored RepItem whose stream isAudio. The writer
                // is then given whichever of the video and audio sections were filled.
                if (audioFiles.size() > 0) {

                    RepItem audioItem = null;
                    List<RepItem> items =
                            DaoProvider.getPartDao().getPlaylists(getId());

                    for (RepItem item : items) {
                        if (item.stream.isAudio()) {
                            audioItem = item;
                            break;
                        }
                    }

                    if (audioItem == null) {
                        throw new DownloadException(2012);
                    }

                    manifestWriter.audioFiles = audioFiles;
                    MediaStreamInfo stream = audioItem.stream;
                    manifestWriter.audioId = stream.index;
                    manifestWriter.audioCodecs = stream.codecName;
                    manifestWriter.samplingRate = stream.sampleRate;
                    manifestWriter.audioBandwidth = stream.bitRate;
                }

                manifestWriter.write(new File(getName(), SegmentFiles.mpdPlaylistName).getAbsolutePath());

                mergeFiles(videoFiles);


            } catch (Exception e) {
                e.getMessage();
                failUnlessDone(2012);
            }
        }
    }


    /**
     * Under the task monitor, sets both the downloaded and baseline counters to targetBytes,
     * restarts the timing clocks, and stores the value. Emptying workers afterwards means queueing
     * must always come after this call.
     */
    public final void resetProgress(long targetBytes) {

        synchronized (this) {
            downloadedBytes = targetBytes;
            baselineBytes = targetBytes;
            startTime = SystemClock.elapsedRealtime();
            lastSampleTime = SystemClock.elapsedRealtime();

            store.setDownloaded(id, targetBytes);
        }
        workers.clear();
    }


    /**
     * segments must be non-empty, or get(0) throws. The first segment's request replaces the task
     * request, both in memory and in the store. The task is then renamed to a newly created
     * merged-file name and downloaded as a plain file.
     */
    public final void prepareSingleFile(List<MediaSource> sources, List<StreamInfo> streams) throws IOException {

        List<SegmentInfo> segments = buildSegments(sources, streams);

        HttpRequest videoReq = segments.get(0).request;
        List<FileEntry> videoFiles = selectMatchingFiles(segments, PathFilter.VIDEO);
        ArrayList<FileEntry> audioFiles = new ArrayList<>(segments.size());
        for (SegmentInfo segment : segments) {
            if (SegmentFiles.isAudioFile(segment.filePath)) {
                audioFiles.add(SegmentFiles.buildSegmentInfo(segment.filePath));
            }
        }

        File file = createMergedFile(videoFiles, audioFiles);

        AdMessenger adMessenger = new AdMessenger(getName(), 20);
        adMessenger.run();

        // createNewFile returns false without error if uniqueFile's path already exists.
        file.createNewFile();

        synchronized (this) {
            request = videoReq;
            store.setRequest(id, videoReq);
        }
        setName(file.getAbsolutePath());

        fetchRemoteFile();
    }


    /**
     * The filter must be a PathFilter, because it is cast before use.
     */
    public final List<FileEntry> selectMatchingFiles(List<SegmentInfo> segments, Filter2<String> filter) {

        ArrayList<FileEntry> entries = new ArrayList<>(segments.size());
        for (SegmentInfo segment : segments) {
            if (((PathFilter) filter).matches(segment.filePath)) {
                entries.add(SegmentFiles.buildSegmentInfo(segment.filePath));
            }
        }
        return entries;
    }


    /**
     * Keeps the base name of the task path, swaps its extension for the one that
     * SegmentFiles.getMediaExtension picks for these files, and asks FileUtils.uniqueFile for a
     * file with that name in the parent directory.
     */
    public final File createMergedFile(List<FileEntry> videoFiles, List<FileEntry> audioFiles) throws IOException {

        String concatName = SegmentFiles.getMediaExtension(videoFiles, audioFiles);
        String inputName = FileUtils.baseName(getName());
        String newExt = FileUtils.withExtension(inputName, concatName);
        String directory = FileUtils.getParentPath(getName());
        return FileUtils.uniqueFile(directory, newExt);
    }


    /**
     * Renames by Content-Type when needed, checks the status and free space, records the total
     * size, and then queues either one SingleFileWorker or one PartDownloader per chunk. knownSize
     * is the size saved earlier for this download. A positive value that differs from the server's
     * length fails with 2003.
     */
    public final void prepareDownload(HttpResponse response, long knownSize) throws Exception {

        boolean singleThreaded;

        // The condition reduces to status != 200 or the file name already having an extension.
        // Only a 200 reply for a name without an extension gets an extension from Content-Type.
        if (response.getStatusCode() != 200 ||
                (response.getStatusCode() == 200 && FileUtils.hasExtension(FileUtils.getFileName(getName())))) {
            singleThreaded = true;
        } else {
            singleThreaded = false;
        }

        if (!singleThreaded) {

            String type = response.getContentType();

            String ext = type != null ? MimeTypes.toExtension(type) : null;

            if (ext != null) {

                String curName = FileUtils.withExtension(getName(), ext);
                String directory = FileUtils.getParentPath(curName);

                String newName = FileUtils.getFileName(curName);

                String newPath = FileUtils.uniqueFile(directory, newName).getAbsolutePath();

                // The move happens only when the unique path does not exist yet, and the task is
                // renamed only after the move.
                if (!new File(newPath).exists()) {
                    new FileMover(new File(getName()), new File(newPath)).move();
                    setName(newPath);
                }
            }
        }



        prepareOutputFile();


        // A 200 reply with no Content-Length, or with at most 1048576 bytes, is read by one worker
        // straight from this response. For example, a 500000-byte body never reaches the range
        // probe.
        if ((response.getStatusCode() == 200 && !response.hasContentLength()) ||
                (response.getStatusCode() == 200 && response.hasContentLength()
                        && response.getContentLength() <= 1048576L)) {

            queueSingleDownload(response);

        } else if (response.getStatusCode() == 404) {

            String message = "Remote file not found from URL: " + getRequest().getUrl();

            throw new DownloadException(message, 2002);

        } else if (response.getStatusCode() != 200) {

            String message = "Bad status code received for URL: " + getRequest().getUrl() +
                    ", code: " + response.getStatusCode();

            throw new DownloadException(message, 1002);

        } else if (!response.hasContentLength()) {

            String message = "Can't get ContentLength from URL: " + getRequest().getUrl();

            throw new DownloadException(message, 1004);

        } else {

            // Only a 200 reply longer than 1048576 bytes reaches this point. Free space is
            // compared with what is still missing. For example, with 100 MiB in total and 40 MiB
            // already on disk, 60 MiB must be free.
            long totLength = response.getContentLength();

            BigInteger freeSpace = storage.StorageUtils.getFreeBytes(FileUtils.getParentPath(getName()));

            if (freeSpace == null) {

                fail(1007);
                throw new Exception("Storage device missing or not mounted");
            }

            File tempFile = new File(getName());
            long localLength = tempFile.exists() ? tempFile.length() : 0;
            long expectedSpace = totLength - localLength;

            if (freeSpace.compareTo(BigInteger.valueOf(expectedSpace)) < 0) {

                fail(1006);
                throw new Exception("No enough space to store file, filesize: " + totLength +
                        ", space: " + freeSpace);
            }

            // The total is recorded both in memory and in the store, under the monitor, before any
            // workers are built.
            synchronized (this) {
                totalBytes = totLength;
                store.setSize(id, totLength);
            }



            int maxConnections = throttle.limitFor(getRequest());
            boolean multiThreaded = false;


            // Probe whether the server answers range requests
            if (maxConnections > 1) {

                HttpResponse sizeResponse = null;

                try {
                    RequestBuilder builder = new RequestBuilderImpl();
                    builder.setRequest(getRequest());
                    builder.rangeStart = 0;
                    builder.rangeEnd = 0;

                    sizeResponse = builder.build();
                    sizeResponse.execute();
                    // A 206 reply to the 0-0 range request is taken as range support. Any other
                    // status keeps the single-worker path, and the probe response is always
                    // closed.
                    if (sizeResponse.getStatusCode() == 206) {
                        multiThreaded = true;
                    }
                } finally {
                    if (sizeResponse != null) {
                        sizeResponse.close();
                    }
                }
            }


            if (multiThreaded) {

                int downConns = throttle.limitFor(getRequest());
                ArrayList<ChunkInfo> chunks = new ArrayList<>(downConns);
                DownloadPartStore partStore = DaoProvider.getM3u8Dao();
                long downloadId = getId();
                List<ChunkInfo> chunkInfos;
                synchronized (Locks.LOCK) {
                    chunkInfos = partStore.partStore.getById(downloadId);
                }

                // Split a new download into equal chunks, one per connection
                if (chunkInfos.size() == 0) {

                    // For a new download, segmentCount is the smaller of the size in whole MiB,
                    // rounded up, and the connection limit. segmentSize is min(16 MiB, total)
                    // divided by that count, with the remainder dropped. For example, 10485760
                    // bytes and 4 connections give 4 chunks of 2621440 bytes, starting at 0,
                    // 2621440, 5242880 and 7864320.
                    long s1 = 1048576L;
                    long s2 = 16777216L;
                    long segmentCount = Math.min((totLength + s1 - 1) / s1, downConns);
                    long segmentSize = Math.min(s2, totLength) / segmentCount;
                    long chunkSize = segmentSize * segmentCount;

                    long chunkStart = 0;
                    long chunkEnd = segmentSize - 1;

                    for (int i = 0; i < segmentCount; ++i, chunkEnd += segmentSize) {
                        chunks.add(new ChunkInfo(getId(), i, chunkStart, chunkStart,
                                segmentSize, chunkSize, 0));
                        chunkStart = chunkEnd + 1;
                    }
                } else {
                    // Saved chunks are reused as they are, so a resumed download keeps its
                    // original split.
                    chunks.addAll(chunkInfos);
                }

                // The bytes already done are summed over the chunks. A positive sum needs the
                // local file to still exist, or the download fails with 2001.
                long startBytes = 0;
                for (ChunkInfo chunk : chunks) {
                    startBytes += chunk.downloaded;
                }


                if (startBytes > 0) {

                    String localName = getName();
                    File localFile = new File(localName);

                    if (!localFile.exists()) {

                        String message = "Local file deleted for an already started download";
                        throw new DownloadException(message, 2001);
                    }
                }

                if (knownSize > 0 && knownSize != getTotalBytes()) {

                    String message = "Remote file changed, URL: " + getRequest().getUrl();
                    throw new DownloadException(message, 2003);
                }

                // On a resume, the first response is closed because each part restarts from its
                // saved offset. For a fresh download it stays open, and ChunkProgress closes it
                // once every part has reported.
                if (startBytes > 0) {
                    response.close();
                }

                PartCounter listener;
                downConns = chunks.size();

                if (response.isOpen()) {
                    listener = new ChunkProgress(response, downConns);
                } else {
                    listener = NO_OP_LISTENER;
                }

                // Progress is reset to the bytes already done before the part workers are added,
                // because resetProgress empties the list. All parts share one CancelFlag.
                resetProgress(startBytes);
                CancelFlag flag = new CancelFlag();

                for (ChunkInfo chunk : chunks) {

                    PartDownloader worker = new PartDownloader(getRequest(), getName(), getTotalBytes(),
                            getBufferSize(), 5L, flag, chunk, listener);
                    workers.add(worker);
                }
            } else {
                queueSingleDownload(response);
            }
        }
    }


    /**
     * Sets progress to zero and queues one worker that reads the body of the given, already
     * executed response.
     */
    public final void queueSingleDownload(HttpResponse response) throws MalformedURLException {

        resetProgress(0);
        SingleFileWorker worker = new SingleFileWorker(getRequest(), response, getName(), getTotalBytes(),
                getBufferSize(), new CancelFlag());
        workers.add(worker);
    }


    /**
     * Returns the code of the first erroring worker in list order, or 1000 when none has an error.
     */
    public final int getErrorCode() {

        for (DownloadThread worker : workers) {
            if (worker.hasError()) {
                return worker.getErrorCode();
            }
        }
        return 1000;
    }


    // Retries with a single connection on the still open response
    public final void handleHttpResult(HttpResponse response, int errorCode) {

        // Retries only while the response is still open. A closed response, or any exception
        // during the retry, leaves queued false and fails the task with the original code. The
        // retry restarts progress at zero.
        boolean queued = false;

        try {
            if (response.isOpen()) {
                setState(1);
                queueSingleDownload(response);
                joinWorkers();
                completeIfDone();
                getState();
                queued = true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        if (!queued) fail(errorCode);
    }


    /**
     * Interrupts every worker and waits for all of them before mapping the exception to a code: a
     * DownloadException keeps its own code, MalformedURLException gives 2013,
     * SocketTimeoutException 2004, ManifestParseException 2010, and anything else 1000. An
     * interrupted join still goes on to the failure.
     */
    public final void handleError(Exception e) {

        if (e instanceof InterruptedException) {

            getId();
            getName();

        } else {
            e.getMessage();
        }

        try {

            for (Thread w : workers) w.interrupt();
            joinWorkers();

        } catch (InterruptedException ex) {
            ex.getMessage();
        }

        int errorCode;

        if (e instanceof DownloadException) {
            errorCode = ((DownloadException) e).code;
        }

        else if (e instanceof MalformedURLException) {
            errorCode = 2013;
        }

        else if (e instanceof SocketTimeoutException) {
            errorCode = 2004;
        }

        else if (e instanceof ManifestParser.ManifestParseException) {
            DownloadInterfaceType.describe(((ManifestParser.ManifestParseException) e).code);
            errorCode = 2010;
        }

        else {
            errorCode = 1000;
        }
        failUnlessDone(errorCode);
    }


    public final void fetchRemoteFile() {

        HttpResponse response = null;

        try {
            RequestBuilder builder = new RequestBuilderImpl();
            builder.setRequest(getRequest());
            // Asking for identity encoding keeps the body uncompressed, so Content-Length matches
            // the bytes written to disk and can be used for the range split.
            builder.acceptEncoding = "identity";

            response = builder.build();
            response.execute();

            // The size saved for this download is passed to prepareDownload to detect a remote
            // file that has changed.
            long w = DaoProvider.getDownloadDao().getItem(getId()).size;
            boolean hasError;

            setState(1);
            prepareDownload(response, w);
            joinWorkers();


            hasError = false;

            // Only the workers' failed field decides the retry. hasStopRequest and getErrorCode
            // use hasError instead.
            for (DownloadThread ref : workers) {
                if (ref.failed) {
                    hasError = true;
                    break;
                }
            }


            if (hasError) {
                handleHttpResult(response, getErrorCode());
            } else {
                completeIfDone();
            }


        } catch (Exception e) {
            handleError(e);

        } finally {
            // The response is always closed, and a notification is always sent afterwards,
            // whichever way the download ended.
            if (response != null) response.close();
        }
        notifyUpdate();
    }


    /**
     * True as soon as any worker reports hasError. The processing and completion steps use it to
     * skip their work.
     */
    public final boolean hasStopRequest() {

        for (DownloadThread worker : workers) {
            if (worker.hasError()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Runs only when PinLockManager.isPinLocked() is true. The target is the same file name in the
     * parent directory, as a sanitized document file for content URIs. An existing target stops
     * the method with no move and no rename.
     */
    public final void prepareOutputFile() {


        if (!PinLockManager.isPinLocked()) return;

        String filename = FileUtils.getFileName(getName());
        String parentDir = FileUtils.getParentPath(getName());
        File file;

        if (UriCheck.isContentUri(parentDir)) {
            file = FileUtils.documentFile(parentDir, StorageUtils.sanitize(filename));
        } else {
            file = new File(parentDir, filename);
        }

        if (file.exists()) return;

        new FileMover(new File(getName()), file).move();
        setName(file.getAbsolutePath());
    }


    /**
     * Uses the block size of the filesystem holding the parent directory, with a floor of 8192. A
     * 4096-byte block gives 8192, a 16384-byte block gives 16384, and a failed StatFs call gives
     * 8192.
     */
    public final int getBufferSize() {

        String path = FileUtils.getParentPath(getName());
        Long size;

        try {
            size = BigInteger.valueOf(new StatFs(storage.StorageUtils.getStatFsPath(path))
                    .getBlockSizeLong()).longValue();
        } catch (Exception e) {
            Environment.getExternalStorageDirectory().getPath();
            size = null;
        }

        if (size == null || size <= 8192) {
            return 8192;
        } else {
            return size.intValue();
        }
    }


    /**
     * An empty .nomedia file tells the Android media scanner to skip the segment directory. An
     * existing file or a name that is not a directory is left as it is.
     */
    public final void createNoMediaDir() {

        try {
            File dir = new File(getName());
            if (dir.isDirectory()) {
                new File(dir, ".nomedia").createNewFile();
            }
        } catch (IOException e) {
            e.getMessage();
        }
    }


    /**
     * When the first entry is an init segment and there are at least two entries, it is appended
     * with entry 2, or entry 1 if only two exist, into a temporary file in the cache directory,
     * and that file is processed. Otherwise entry 1, or entry 0 if it is the only one, is
     * processed directly. A lone init entry produces nothing.
     */
    public final void mergeFiles(List<FileEntry> videoFiles) throws IOException {

        if (videoFiles.size() > 0) {

            String inName = videoFiles.get(1 < videoFiles.size() ? 1 : 0).path;

            String outPath = SegmentFiles.getThumbnailPath(getName());
            FileConcatenator handler = new FileConcatenator();

            if (!videoFiles.isEmpty()) {
                if (videoFiles.get(0).isInit) {

                    FileEntry file1;
                    FileEntry file2;

                    // Join the init segment with a media segment first
                    if (videoFiles.size() >= 2) {
                        file1 = videoFiles.get(0);
                        file2 = videoFiles.get(2 < videoFiles.size() ? 2 : 1);
                        String path1 = file1.path;
                        String path2 = file2.path;
                        File helper = null;

                        try {
                            List<File> list = Arrays.asList(new File(path1), new File(path2));
                            String name = FileUtils.baseName(path2);
                            helper = File.createTempFile(name, null, AppContext.application.getCacheDir());

                            FileAppender appender = new FileAppender(list, helper, true, false);
                            appender.appendAll();

                            handler.process(helper.getAbsolutePath(), outPath);

                        } finally {
                            // The temporary file is deleted even when appending or processing
                            // throws.
                            if (helper != null) helper.delete();
                        }
                    }
                } else {
                    handler.process(inName, outPath);
                }
            }
        }
    }


    /**
     * Returns the first cached ManifestInfo for this id, read under Locks.LOCK, and throws
     * DownloadException 2012 when none is cached.
     */
    public final ManifestInfo getManifestInfo() throws DownloadException {

        DashManifestStore dashStore = DaoProvider.getMpegDashDao();
        long downloadId = getId();
        ManifestInfo manifestInfo;
        synchronized (Locks.LOCK) {
            List<ManifestInfo> infos = dashStore.cache.getById(downloadId);
            if (infos.size() > 0) {
                manifestInfo = infos.get(0);
            } else {
                manifestInfo = null;
            }
        }
        if (manifestInfo == null) {
            throw new DownloadException(2012);
        }
        return manifestInfo;
    }


    /**
     * Shared counter for resumed multi-part downloads, where the first response is already closed
     * and nothing is left for a ChunkProgress to close.
     */
    public static final PartCounter NO_OP_LISTENER = new PartCounter(2);


    /**
     * Receives the merge's progress times, keeps the first value from scaleProgress capped at
     * 1000000 in savedBytes, and decides whether to store it now or only in memory.
     */
    public class ProgressListener implements app.mux.MediaSource {

        @Override
        public void onProgress(int outTimeUs, int durationTimeUs) {

            int[] progressInfo = ResourceUtils.scaleProgress(outTimeUs, durationTimeUs, 1000000);

            synchronized (DownloadTask2.this) {

                savedBytes = progressInfo[0];

                if (savedBytes > 1000000L) {
                    savedBytes = 1000000L;
                }

                long curTime = SystemClock.elapsedRealtime();

                // Write to the database at most once a second until finished
                if (savedBytes != 1000000L &&
                        curTime - lastUpdateTime < 1000L) {

                    // Between writes, only the cached DownloadItem is updated, under Locks.LOCK,
                    // and progressSaved is set to false so the value is known to be unsaved. The
                    // finished value 1000000 is always written at once.
                    synchronized (Locks.LOCK) {
                        DownloadItem item = store.items.get(id);
                        if (item != null) {
                            item.auxProgress = savedBytes;
                        }
                    }
                    progressSaved = false;

                } else {

                    store.setAuxProgress(id, savedBytes);
                    lastUpdateTime = curTime;
                    progressSaved = true;
                }
            }
        }
    }


    /**
     * One flag per queued batch. The parts of a multi-part download share the same instance, and
     * each holds a reference back to this task.
     */
    public class CancelFlag implements WorkerListener {

        public AtomicBoolean cancelled = new AtomicBoolean(false);

        public DownloadTask downloadTask = DownloadTask2.this;
    }


    /**
     * Counts distinct worker ids in a set, so a repeated report from the same part counts once.
     * partCount is the number of chunks queued.
     */
    public static class ChunkProgress extends PartCounter {

        public Set<Long> completedParts;
        public HttpResponse response;
        public int partCount;

        public ChunkProgress(HttpResponse response, int partCount) {
            super(2);
            this.response = response;
            this.partCount = partCount;
            this.completedParts = new HashSet<>(partCount);
        }

        // Closes the shared response once every part has reported
        @Override
        public synchronized void onPartDone(long workerId) {

            completedParts.add(workerId);

            // The isOpen check stops the response from being closed a second time if more reports
            // arrive after the count is reached.
            if (completedParts.size() == partCount && response.isOpen()) {
                response.close();
            }
        }
    }

}
