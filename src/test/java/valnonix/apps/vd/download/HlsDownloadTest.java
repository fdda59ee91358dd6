package valnonix.apps.vd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.testing.LocalWeb;

/** D3: an HLS media playlist added by hand; its segments joined into one file. */
@RunWith(RobolectricTestRunner.class)
public class HlsDownloadTest {

    /** Transport stream packets: 188 bytes, each starting with the sync byte. */
    private static byte[] ts(final int packets, final long seed) {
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
            run.until(() -> run.service.downloadStore.getAll().isEmpty() && out.exists(), 15000);
            // the joined file takes the name typed; the segment folder is gone
            assertFalse(new File(dir, "hls-show").exists());
            assertArrayEquals(whole.toByteArray(), Files.readAllBytes(out.toPath()));
        }
    }
}
