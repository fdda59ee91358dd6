/*
 * Tests adding downloads by hand in the downloads view's dialog, through a text shared to
 * ExternalDownloadActivity, and with data: URIs typed in that dialog. Each test creates a
 * ServiceRun first, serves bytes from a LocalWeb server where it needs them, opens the dialog,
 * checks or fills its url and filename fields and confirms; run.until then polls until the file is
 * complete or the row has failed and no download is active, before the bytes are compared. dialog
 * and downloadsView hold the setup the tests share.
 */
package valnonix.apps.vd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.ExternalDownloadActivity;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.testing.LocalWeb;

/**
 * D1: a download added by hand in the downloads view (URL from the clipboard, a typed name) and
 * one shared by another app; D5: a data: URI typed in the same dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDownloadTest {

    /**
     * Idles the main looper first so a dialog shown by posted work exists before the latest one is
     * fetched.
     */
    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static MasterActivity downloadsView() {
        // Set before the activity is built so its startup finds external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("APP_START_VIEW", "SHOW_DOWNLOAD_VIEW_PARAM");
        final MasterActivity activity =
                Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void addButtonTakesTheCopiedUrlAndTheTypedName() throws Exception {
        final ServiceRun run = new ServiceRun();
        final byte[] clip = ServiceRun.data(200_000, 7);
        try (LocalWeb web = new LocalWeb()) {
            web.serveFile("/clips/c1.mp4", "video/mp4", clip, true);
            final MasterActivity activity = downloadsView();
            // The link is copied before the add button is clicked, since the dialog must prefill
            // url from the clipboard and take the name c1.mp4 from the path's last segment.
            run.app.getSystemService(ClipboardManager.class).setPrimaryClip(
                    ClipData.newPlainText("link", "https://videos.example.org/clips/c1.mp4"));
            activity.findViewById(R.id.downloadAddButton).performClick();
            final AlertDialog dialog = dialog();
            final EditText url = dialog.findViewById(R.id.url);
            final EditText name = dialog.findViewById(R.id.filename);
            assertEquals("https://videos.example.org/clips/c1.mp4", url.getText().toString());
            assertEquals("c1.mp4", name.getText().toString());

            // no URL: the dialog stays and says so
            url.setText("");
            // With an empty url the positive button shows the error on urlInputLayout and leaves
            // the dialog open without starting a download.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            final TextInputLayout urlLayout = dialog.findViewById(R.id.urlInputLayout);
            assertEquals(activity.getString(R.string.addDownloadDialogNoUrlErrorMsg),
                    String.valueOf(urlLayout.getError()));
            assertTrue(dialog.isShowing());

            url.setText("https://videos.example.org/clips/c1.mp4");
            // The typed name replaces the derived one, so the file must land as holiday.mp4 in the
            // download directory.
            name.setText("holiday.mp4");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            final File file = new File(AppSettings.getDownloadDirectory(), "holiday.mp4");
            // Waits up to 10000 ms until the file has every byte and the service has no active
            // download, so the comparison reads a finished file.
            run.until(() -> file.length() == clip.length && run.service.activeDownloads.isEmpty(),
                    10000);
            assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void sharedLinkOpensTheDialogAndDownloads() throws Exception {
        final ServiceRun run = new ServiceRun();
        final byte[] song = ServiceRun.data(120_000, 8);
        try (LocalWeb web = new LocalWeb()) {
            web.serveFile("/music/song.mp3", "audio/mpeg", song, false);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // A plain-text share carrying a URL in EXTRA_TEXT opens the same dialog, with the name
            // taken from the URL's path.
            final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "https://music.example.net/music/song.mp3");
            Robolectric.buildActivity(ExternalDownloadActivity.class, share).setup();
            final AlertDialog dialog = dialog();
            assertEquals("song.mp3",
                    ((EditText) dialog.findViewById(R.id.filename)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            final File file = new File(AppSettings.getDownloadDirectory(), "song.mp3");
            run.until(() -> file.length() == song.length && run.service.activeDownloads.isEmpty(),
                    10000);
            assertArrayEquals(song, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void openedLinkWithAnotherIntentOnlyFinishes() {
        final ExternalDownloadActivity other = Robolectric.buildActivity(
                ExternalDownloadActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://x/y.png"))).setup().get();
        // A share with only an image stream and no text just finishes the activity.
        assertTrue(other.isFinishing());
    }

    /** D5: data: URIs, base64 and plain, and one that is not one. */
    @Test
    public void dataUrisAreWrittenAsTheirBytes() throws Exception {
        final ServiceRun run = new ServiceRun();
        final MasterActivity activity = downloadsView();
        // Three cases: a base64 payload, a plain payload with a percent escape, and a string with
        // no comma between header and data.
        final String[] uris = {"data:text/plain;base64,SGVsbG8sIGRhdGEgVVJJIQ==",
                "data:,plain%20text", "data:no comma"};
        final String[] names = {"hello.txt", "plain.txt", "broken.txt"};
        for (int i = 0; i < uris.length; i++) {
            activity.findViewById(R.id.downloadAddButton).performClick();
            final AlertDialog dialog = dialog();
            ((EditText) dialog.findViewById(R.id.url)).setText(uris[i]);
            ((EditText) dialog.findViewById(R.id.filename)).setText(names[i]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        final File dir = new File(AppSettings.getDownloadDirectory());
        // All three are submitted before waiting; the condition needs both good files to exist,
        // the broken one stored as failed, and nothing still active.
        run.until(() -> run.service.activeDownloads.isEmpty()
                && new File(dir, "plain.txt").exists() && new File(dir, "hello.txt").exists()
                && run.service.downloadStore.getAll().stream()
                        .anyMatch(d -> d.filePath.endsWith("broken.txt") && d.isFailed()), 10000);
        // The base64 payload must be written decoded.
        assertEquals("Hello, data URI!", new String(Files.readAllBytes(
                new File(dir, "hello.txt").toPath()), StandardCharsets.UTF_8));
        // The plain payload is written as typed: its percent escape is not decoded.
        assertEquals("plain%20text", new String(Files.readAllBytes(
                new File(dir, "plain.txt").toPath()), StandardCharsets.UTF_8));
        // The failed row for the broken URI must carry error code 2013.
        assertEquals(2013, run.service.downloadStore.getAll().stream()
                .filter(d -> d.filePath.endsWith("broken.txt")).findFirst().get().errorCode);
    }
}
