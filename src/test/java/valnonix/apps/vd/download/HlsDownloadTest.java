/*
 * Serves HLS playlists and MPEG-TS segments from a local server and adds them through the
 * downloads screen's add dialog. A plain media playlist must end up as one file whose bytes are
 * its segments joined in order; a master playlist brings up a quality choice and then an audio
 * choice, after which only the picked variant and rendition are fetched and kept as a segment
 * folder with a playlist. Expected bytes are collected in a ByteArrayOutputStream as segments are
 * generated. add() and pick() drive the dialogs, and pick() returns its dialog so the next pick
 * can wait for a newer one.
 */
package valnonix.apps.vd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.tutorial.SegmentFiles;
import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.testing.LocalWeb;

/** D3: an HLS playlist added by hand; quality and audio picked; its segments joined into one file. */
@RunWith(RobolectricTestRunner.class)
public class HlsDownloadTest {

    /** Transport stream packets: 188 bytes, each starting with the sync byte. */
    private static byte[] ts(final int packets, final long seed) {
        // Seeded data sized to whole packets; the loop overwrites byte 0 of each 188-byte packet
        // with 0x47, e.g. 100 packets give 18800 bytes with sync bytes at 0, 188, 376 and so on.
        final byte[] data = ServiceRun.data(packets * 188, seed);
        for (int i = 0; i < data.length; i += 188) {
            data[i] = 0x47;
        }
        return data;
    }

    @Test
    public void mediaPlaylistSegmentsAreJoined() throws Exception {
        final ServiceRun run = new ServiceRun();
        final ByteArrayOutputStream whole = new ByteArrayOutputStream();
        final StringBuilder playlist = new StringBuilder(
                "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n");
        try (LocalWeb web = new LocalWeb()) {
            // Three segments of 100, 101 and 102 packets with seeds 30 to 32; each is appended to
            // whole in playlist order, which the joined file must match.
            for (int i = 0; i < 3; i++) {
                final byte[] segment = ts(100 + i, 30 + i);
                whole.write(segment);
                web.serveFile("/live/seg" + i + ".ts", "video/mp2t", segment, true);
                playlist.append("#EXTINF:4.0,\nseg").append(i).append(".ts\n");
            }
            playlist.append("#EXT-X-ENDLIST\n");
            web.serve("/live/index.m3u8", 200, "application/vnd.apple.mpegurl", playlist.toString());

            final MasterActivity activity = AddDownloadTest.downloadsView();
            activity.findViewById(R.id.downloadAddButton).performClick();
            ShadowLooper.idleMainLooper();
            final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.url)).setText("http://hls.example.com/live/index.m3u8");
            ((EditText) dialog.findViewById(R.id.filename)).setText("hls-show");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            final File dir = new File(AppSettings.getDownloadDirectory());
            final File out = new File(dir, "hls-show.mp4");
            // One wait is enough here: the output file exists only after the download, so the
            // empty store before the add cannot satisfy it.
            run.until(() -> run.service.downloadStore.getAll().isEmpty() && out.exists(), 15000);
            // the joined file takes the name typed; the segment folder is gone
            assertFalse(new File(dir, "hls-show").exists());
            assertArrayEquals(whole.toByteArray(), Files.readAllBytes(out.toPath()));
        }
    }

    /** Opens the add dialog with this URL and name and confirms it. */
    private static AlertDialog add(final String url, final String name) {
        final MasterActivity activity = AddDownloadTest.downloadsView();
        activity.findViewById(R.id.downloadAddButton).performClick();
        ShadowLooper.idleMainLooper();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.url)).setText(url);
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Waits for the next choice dialog after this one, taps the item and confirms it. */
    private static AlertDialog pick(final ServiceRun run, final AlertDialog after, final int item)
            throws InterruptedException {
        // A showing dialog other than after is the next choice; the previous confirm starts a
        // background fetch, so it appears later.
        run.until(() -> ShadowDialog.getLatestDialog() != after
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        final AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        final ListView list = choice.getListView();
        // performItemClick needs a view, so one is taken from the adapter; position and id are
        // both the item index.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return choice;
    }

    /** Robolectric's retriever takes no frame from a TS segment: the folder has no preview. */
    @Test
    public void masterPlaylistQualityAndAudioPicked() throws Exception {
        final ServiceRun run = new ServiceRun();
        final ByteArrayOutputStream whole = new ByteArrayOutputStream();
        try (LocalWeb web = new LocalWeb()) {
            web.serve("/show/master.m3u8", 200, "application/vnd.apple.mpegurl", "#EXTM3U\n"
                    + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,URI=\"en.m3u8\"\n"
                    + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"Deutsch\",LANGUAGE=\"de\",URI=\"de.m3u8\"\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401f,mp4a.40.2\",AUDIO=\"aud\"\nlow.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=2400000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\",AUDIO=\"aud\"\nhigh.m3u8\n");
            for (String track : new String[] {"low", "high", "en", "de"}) {
                final StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:4\n");
                for (int i = 0; i < 2; i++) {
                    // Each of the four tracks gets two segments of 50 and 51 packets seeded from
                    // its name, so tracks differ; only the high variant's bytes go into whole.
                    final byte[] segment = ts(50 + i, track.hashCode() + i);
                    if (track.equals("high")) {
                        whole.write(segment);
                    }
                    web.serveFile("/show/" + track + i + ".ts", "video/mp2t", segment, true);
                    playlist.append("#EXTINF:4.0,\n").append(track).append(i).append(".ts\n");
                }
                web.serve("/show/" + track + ".m3u8", 200, "application/vnd.apple.mpegurl",
                        playlist.append("#EXT-X-ENDLIST\n").toString());
            }
            // the quality list puts 1280x720 first; the audio list keeps English first
            final AlertDialog quality = pick(run, add("http://hls.example.com/show/master.m3u8", "show"), 0);
            // This pick waits past the quality dialog for the audio dialog and takes item 0,
            // English.
            pick(run, quality, 0);
            // The store is empty before the download is added, so the entry must first appear and
            // then leave it.
            run.until(() -> !run.service.downloadStore.getAll().isEmpty(), 5000);
            run.until(() -> run.service.downloadStore.getAll().isEmpty(), 15000);
            // only the picked variant and audio are fetched; a folder with the segments and a playlist
            final String got = web.requests.toString();
            // high1 and en1 show both picked playlists were fetched to their last segment; low0
            // and de0 absent show the others were not.
            assertTrue(got, got.contains("/show/high1.ts") && got.contains("/show/en1.ts")
                    && !got.contains("/show/low0.ts") && !got.contains("/show/de0.ts"));
            final File folder = new File(AppSettings.getDownloadDirectory(), "show.m3u8");
            assertTrue(new File(folder, SegmentFiles.m3u8PlaylistName).length() > 0);
            final ByteArrayOutputStream video = new ByteArrayOutputStream();
            for (int i = 0; i < 2; i++) {
                // Segment files are named by index and by the EXTINF duration 4.0 scaled to
                // 4000000; joined in order they must equal the high variant's bytes.
                video.write(Files.readAllBytes(new File(SegmentFiles.getVideoSegmentsDir(folder.getPath()),
                        "video_seg_" + i + "_dur_4000000.ts").toPath()));
            }
            assertArrayEquals(whole.toByteArray(), video.toByteArray());
        }
    }
}
