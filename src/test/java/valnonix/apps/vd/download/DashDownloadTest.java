/*
 * Serves a DASH manifest and its fragmented MP4 segments from a local web server, then drives the
 * downloads screen as a user would: the add dialog, the quality dialog, and a wait until the
 * download leaves the store. The init and fragment helpers build minimal MP4 boxes with mp4parser,
 * and boxes() writes them out and appends a raw mdat. ShadowFrames replaces the media retriever so
 * that only a video init segment joined with a fragment yields a frame, which lets the preview be
 * written. The test then reads the MPD the app wrote and checks that every file it names is on
 * disk and non-empty.
 */
package valnonix.apps.vd.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.Box;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.HandlerBox;
import org.mp4parser.boxes.iso14496.part12.MediaBox;
import org.mp4parser.boxes.iso14496.part12.MediaHeaderBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieExtendsBox;
import org.mp4parser.boxes.iso14496.part12.MovieFragmentBox;
import org.mp4parser.boxes.iso14496.part12.MovieFragmentHeaderBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.SampleFlags;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackExtendsBox;
import org.mp4parser.boxes.iso14496.part12.TrackFragmentBox;
import org.mp4parser.boxes.iso14496.part12.TrackFragmentHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackRunBox;
import org.mp4parser.tools.Path;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.tutorial.SegmentFiles;
import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.testing.LocalWeb;

/** D4: a DASH manifest added by hand: quality picked, video and audio fetched. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DashDownloadTest.ShadowFrames.class)
public class DashDownloadTest {
    /**
     * Two adaptation sets of one representation each; every SegmentList has one Initialization and
     * two SegmentURL entries, so six files in all, each segment four seconds against the
     * eight-second total.
     */
    private static final String MPD = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" minBufferTime=\"PT2S\""
            + " mediaPresentationDuration=\"PT8S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\">\n"
            + "<Period><AdaptationSet mimeType=\"video/mp4\">\n"
            + "<Representation id=\"v1\" codecs=\"avc1.4d401f\" width=\"640\" height=\"360\" bandwidth=\"800000\">\n"
            + "<SegmentList duration=\"4\"><Initialization sourceURL=\"v-init.mp4\"/>"
            + "<SegmentURL media=\"v-1.m4s\"/><SegmentURL media=\"v-2.m4s\"/></SegmentList>\n"
            + "</Representation></AdaptationSet>\n"
            + "<AdaptationSet mimeType=\"audio/mp4\">\n"
            + "<Representation id=\"a1\" codecs=\"mp4a.40.2\" audioSamplingRate=\"44100\" bandwidth=\"128000\">\n"
            + "<SegmentList duration=\"4\"><Initialization sourceURL=\"a-init.mp4\"/>"
            + "<SegmentURL media=\"a-1.m4s\"/><SegmentURL media=\"a-2.m4s\"/></SegmentList>\n"
            + "</Representation></AdaptationSet></Period></MPD>\n";

    @Test
    public void manifestDownloads() throws Exception {
        final ServiceRun run = new ServiceRun();
        try (LocalWeb web = new LocalWeb()) {
            web.serve("/dash/film.mpd", 200, "application/dash+xml", MPD);
            // Each track gets its own init segment (video only for "v") and two media segments,
            // served under the names the SegmentLists use, relative to the manifest's /dash/ path.
            for (String track : new String[] {"v", "a"}) {
                web.serveFile("/dash/" + track + "-init.mp4", "video/mp4", init(track.equals("v")), true);
                for (int i = 1; i <= 2; i++) {
                    web.serveFile("/dash/" + track + "-" + i + ".m4s", "video/mp4", fragment(i), true);
                }
            }
            final MasterActivity activity = AddDownloadTest.downloadsView();
            activity.findViewById(R.id.downloadAddButton).performClick();
            ShadowLooper.idleMainLooper();
            final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.url)).setText("http://dash.example.com/dash/film.mpd");
            ((EditText) dialog.findViewById(R.id.filename)).setText("film");
            // Confirming starts the manifest fetch in the background; the quality dialog appears
            // only after that, so the wait looks for a showing dialog other than this one.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            run.until(() -> ShadowDialog.getLatestDialog() != dialog
                    && ShadowDialog.getLatestDialog().isShowing(), 10000);
            final AlertDialog quality = (AlertDialog) ShadowDialog.getLatestDialog();
            final ListView list = quality.getListView();
            // Item 0 is tapped before confirming so the dialog has a selection when the positive
            // button is clicked.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            quality.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            final File dir = new File(AppSettings.getDownloadDirectory());
            // The store is empty before the download is added, so waiting only for empty would
            // pass at once; the first wait sees the entry appear, the second sees it leave when
            // done.
            run.until(() -> !run.service.downloadStore.getAll().isEmpty(), 5000);
            run.until(() -> run.service.downloadStore.getAll().isEmpty(), 15000);
            // a folder of the six segments, its own MPD naming both tracks, and a preview
            final File folder = new File(dir, "film.mpd");
            final String mpd = new String(Files.readAllBytes(
                    new File(folder, SegmentFiles.mpdPlaylistName).toPath()), StandardCharsets.UTF_8);
            assertTrue(mpd, mpd.contains("avc1.4d401f") && mpd.contains("mp4a.40.2") && mpd.contains("width=\"640\""));
            // Matches every sourceURL and media attribute in the written MPD; two tracks of one
            // init and two segments each give exactly 6 names, and each must be a non-empty file
            // in the folder.
            final Matcher files = Pattern.compile("(?:sourceURL|media)=\"([^\"]+)\"").matcher(mpd);
            int count = 0;
            for (; files.find(); count++) {
                assertTrue(files.group(1), new File(folder, files.group(1)).length() > 0);
            }
            assertEquals(6, count);
            // The preview is non-empty only if ShadowFrames returned a bitmap, which needs the
            // video init joined with a fragment.
            assertTrue(new File(SegmentFiles.getThumbnailPath(folder.getPath())).length() > 0);
        }
    }

    /** An init segment: one track (video 640x360 or audio), fragmented. */
    private static byte[] init(final boolean video) throws IOException {
        final MovieBox moov = new MovieBox();
        // A fixed epoch time for every box keeps the generated bytes the same on every run.
        final Date time = new Date(0);
        final MovieHeaderBox mvhd = new MovieHeaderBox();
        mvhd.setCreationTime(time);
        mvhd.setModificationTime(time);
        mvhd.setTimescale(1000);
        // The next track id is 2 because the only track uses id 1.
        mvhd.setNextTrackId(2);
        moov.addBox(mvhd);
        final TrackBox trak = new TrackBox();
        final TrackHeaderBox tkhd = new TrackHeaderBox();
        tkhd.setTrackId(1);
        tkhd.setCreationTime(time);
        tkhd.setModificationTime(time);
        // Width and height are set only for video; ShadowFrames reads them from tkhd to size the
        // frame, so 640x360 matches width and height in the manifest.
        if (video) {
            tkhd.setWidth(640);
            tkhd.setHeight(360);
        }
        trak.addBox(tkhd);
        final MediaBox mdia = new MediaBox();
        final MediaHeaderBox mdhd = new MediaHeaderBox();
        mdhd.setCreationTime(time);
        mdhd.setModificationTime(time);
        mdia.addBox(mdhd);
        final HandlerBox hdlr = new HandlerBox();
        // ShadowFrames accepts only the "vide" handler type, so audio init segments never give a
        // frame.
        hdlr.setHandlerType(video ? "vide" : "soun");
        mdia.addBox(hdlr);
        trak.addBox(mdia);
        moov.addBox(trak);
        // The mvex box with a trex for track 1 declares the movie as fragmented and gives track 1
        // default sample flags, matching the track id the fragments use.
        final MovieExtendsBox mvex = new MovieExtendsBox();
        final TrackExtendsBox trex = new TrackExtendsBox();
        trex.setTrackId(1);
        trex.setDefaultSampleFlags(new SampleFlags());
        mvex.addBox(trex);
        moov.addBox(mvex);
        // ftyp comes before moov; mdat is null because an init segment carries no samples.
        return boxes(null, new FileTypeBox("iso6", 0, Collections.singletonList("dash")), moov);
    }

    /** A media segment: moof with one sample of 1000 bytes, then its mdat. */
    private static byte[] fragment(final int sequence) throws IOException {
        final MovieFragmentBox moof = new MovieFragmentBox();
        final MovieFragmentHeaderBox mfhd = new MovieFragmentHeaderBox();
        // The sequence number also seeds the payload below, so segments 1 and 2 differ while the
        // video and audio segments with the same number share bytes.
        mfhd.setSequenceNumber(sequence);
        moof.addBox(mfhd);
        final TrackFragmentBox traf = new TrackFragmentBox();
        final TrackFragmentHeaderBox tfhd = new TrackFragmentHeaderBox();
        tfhd.setTrackId(1);
        traf.addBox(tfhd);
        final TrackRunBox trun = new TrackRunBox();
        trun.setSampleSizePresent(true);
        // One entry: duration 0, size 1000, no flags, composition offset 0; setSampleSizePresent
        // makes the size written, and it matches the 1000-byte mdat appended by boxes().
        trun.setEntries(Collections.singletonList(new TrackRunBox.Entry(0, 1000, null, 0)));
        traf.addBox(trun);
        moof.addBox(traf);
        return boxes(ServiceRun.data(1000, sequence), moof);
    }

    /**
     * Writes each box in order through a channel over one stream, then, when mdat is given, a
     * hand-built mdat: a 32-bit big-endian size covering the 8-byte header plus payload, then the
     * type. For 1000 bytes the size is 1008, written as 0, 0, 3, 0xF0; a null mdat writes only the
     * boxes.
     */
    private static byte[] boxes(final byte[] mdat, final Box... boxes) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Box box : boxes) {
            box.getBox(Channels.newChannel(out));
        }
        if (mdat != null) {
            final int size = mdat.length + 8;
            out.write(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size});
            out.write("mdat".getBytes(StandardCharsets.US_ASCII));
            out.write(mdat);
        }
        return out.toByteArray();
    }

    /**
     * Robolectric's retriever decodes nothing: this one gives a frame of the video track's size
     * when the file is an init segment joined with a media segment of a video track.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowFrames extends ShadowMediaMetadataRetriever {
        /**
         * The last data source set; getFrameAtTime parses this file, so frames come only from
         * path-based sources.
         */
        private String path;

        @Implementation
        @Override
        protected void setDataSource(final String path) {
            this.path = path;
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            // Each call parses the file again and the IsoFile is closed by try-with-resources.
            try (IsoFile iso = new IsoFile(path)) {
                final HandlerBox hdlr = Path.getPath(iso, "moov/trak/mdia/hdlr");
                final TrackHeaderBox tkhd = Path.getPath(iso, "moov/trak/tkhd");
                // Path.getPath returns the first match; the result is null unless that track is
                // video and a trun exists, so an init segment alone, or an audio file, gives no
                // frame.
                if (hdlr == null || !"vide".equals(hdlr.getHandlerType())
                        || Path.getPath(iso, "moof/traf/trun") == null) {
                    return null;
                }
                // tkhd width and height are doubles, cast to int: 640x360 for files built from
                // init(true).
                return Bitmap.createBitmap((int) tkhd.getWidth(), (int) tkhd.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
    }
}
