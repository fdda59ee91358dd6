/*
 * Exercises two long-running actions from a row's more-actions menu: extracting the audio from an
 * MP4, and merging a folder of transport-stream segments into one file. The test media is built at
 * run time. EditFilesTest.rowAction starts each action. EditFilesTest.waitFor then polls until the
 * output file has the expected length and its name appears in the refreshed list.
 */
package valnonix.apps.vd.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static valnonix.apps.vd.files.EditFilesTest.rowAction;
import static valnonix.apps.vd.files.EditFilesTest.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import app.tutorial.SegmentFiles;

import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/** F7 convert a video to audio (media made here with mp4parser); merge a segmented playlist folder. */
@RunWith(RobolectricTestRunner.class)
public class ConvertMergeTest {

    /** An MP4 whose one track is AAC: ADTS frames (44.1 kHz stereo, silent payload) muxed. */
    static File makeMp4(final File dir, final String name) throws Exception {
        // The ADTS stream goes to the parent of dir, not inside it, so the temporary .aac file
        // never appears as a row of the listed folder. It is deleted once muxed.
        dir.mkdirs();
        final File adts = new File(dir.getParentFile(), name + ".aac");
        try (FileOutputStream out = new FileOutputStream(adts)) {
            for (int i = 0; i < 40; i++) {
                // The frame length counts the 7 header bytes plus the 16-byte payload written
                // below, 23 in all, and the shifts pack it into the header bytes.
                final int len = 7 + 16;
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) 0x50, (byte) (0x80 | (len >> 11)),
                        (byte) ((len >> 3) & 0xFF), (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC});
                out.write(new byte[16]);
            }
        }
        // mp4parser reads the ADTS file as an AAC track and writes a single-track MP4 container to
        // the named file.
        final Movie movie = new Movie();
        movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts)));
        final File mp4 = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        adts.delete();
        return mp4;
    }

    @Test
    public void convertVideoToAudio() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        final File root = new File(AppSettings.getDownloadDirectory());
        makeMp4(root, "clip.mp4");
        FileViewStart.openFiles(activity);

        rowAction(activity, "clip.mp4", R.id.covertToAudio);
        // The audio is expected beside the source, named with _audio.m4a in place of the
        // extension.
        final File audio = new File(root, "clip_audio.m4a");
        waitFor(() -> audio.length() > 0 && BrowseFilesTest.names(BrowseFilesTest.top(activity)).contains("clip_audio.m4a"));
    }

    @Test
    public void mergeSegmentedPlaylistFolder() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        final File root = new File(AppSettings.getDownloadDirectory());
        final File show = new File(root, "show");
        FileViewStart.write(show, SegmentFiles.m3u8PlaylistName, 10);
        // Three transport-stream segments, written out of order: null packets whose payload tells
        // the segment
        final byte[][] parts = new byte[3][];
        for (final int n : new int[]{2, 0, 1}) {
            // Segment n holds 5 × (n + 1) packets of 188 bytes. That gives 5, 10 and 15 packets,
            // so the merged file must be 30 packets long.
            parts[n] = new byte[188 * 5 * (n + 1)];
            Arrays.fill(parts[n], (byte) n);
            // Each packet starts with the same four header bytes, and the rest stays filled with
            // n, so the merged bytes show which segment landed where.
            for (int p = 0; p < parts[n].length; p += 188) {
                parts[n][p] = 0x47;
                parts[n][p + 1] = 0x1F;
                parts[n][p + 2] = (byte) 0xFF;
                parts[n][p + 3] = 0x10;
            }
            final File seg = new File(show, SegmentFiles.buildVideoSegmentPath(false, n * 4L, 4, n, "ts"));
            seg.getParentFile().mkdirs();
            Files.write(seg.toPath(), parts[n]);
        }
        FileViewStart.openFiles(activity);

        // No room is a mistake the task checks before writing (Robolectric's storage reports none)
        rowAction(activity, "show", R.id.mergePlayList);
        // The first attempt must fail. waitFor only needs some toast to appear, and its text is
        // checked next.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Not enough free space"));
        ShadowDialog.getLatestDialog().dismiss();
        // Registering storage figures for the folder gives the second attempt room to write.
        ShadowStatFs.registerStats(show, 1000, 1000, 1000);

        rowAction(activity, "show", R.id.mergePlayList);
        final File merged = new File(root, "show_merge.mp4");
        waitFor(() -> merged.length() == 188 * 30
                && BrowseFilesTest.names(BrowseFilesTest.top(activity)).contains("show_merge.mp4"));
        final byte[] all = Files.readAllBytes(merged.toPath());
        // Segment 0 must come first and segment 2 last even though the files were written in the
        // order 2, 0, 1, so the merge is expected to follow segment order, not file creation
        // order.
        assertArrayEquals(parts[0], Arrays.copyOfRange(all, 0, 188 * 5));
        assertArrayEquals(parts[2], Arrays.copyOfRange(all, 188 * 15, 188 * 30));
    }
}
