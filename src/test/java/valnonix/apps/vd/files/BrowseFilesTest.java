/*
 * Drives the file browser inside MasterActivity through Robolectric. Each test writes files under
 * the app's download directory, opens the files view, then reads or clicks the rows of the list
 * the container shows last. The names, top and row helpers are shared with the other file tests,
 * and names and row lay the list out first so that its rows exist as child views before they are
 * read. What a click opens is checked through the intents the activity queued, and twice by
 * building the player activity from such an intent.
 */
package valnonix.apps.vd.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.fileview.FileViewContainer;
import settings.AppSettings;
import valnonix.apps.libcommon.mediaplayer.activity.VideoPlayerActivity;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/** F1 browse the download folder, open a file; F10 the app's own player or another app. */
@RunWith(RobolectricTestRunner.class)
public class BrowseFilesTest {

    /**
     * Only rows that are currently child views are read, so a list longer than its laid-out area
     * would give just those names. Children without a fileName text view are skipped.
     */
    static List<String> names(final RecyclerView list) {
        FileViewStart.layout(list);
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView name = list.getChildAt(i).findViewById(R.id.fileName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * The container keeps a list per opened folder and the last one is the folder on screen. After
     * a click into a subfolder or a back press, the caller must fetch it again.
     */
    static RecyclerView top(final MasterActivity activity) {
        final FileViewContainer files = (FileViewContainer) activity.fileView.instance;
        return files.getLastListView();
    }

    /**
     * The displayed text must match in full, so "a" does not match "a.mp4". A missing row fails
     * the test with its name in the message.
     */
    static View row(final RecyclerView list, final String name) {
        FileViewStart.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView text = list.getChildAt(i).findViewById(R.id.fileName);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void browseFoldersAndGoBack() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        final File root = new File(AppSettings.getDownloadDirectory());
        FileViewStart.write(root, "b.mp4", 10);
        FileViewStart.write(root, ".hidden.txt", 3);
        FileViewStart.write(new File(root, "a"), "inner.txt", 5);

        final View view = FileViewStart.openFiles(activity);
        assertTrue(view.isShown());
        RecyclerView list = top(activity);
        // The hidden file is left out while the setting is off, and the folder a is listed ahead
        // of b.mp4.
        assertEquals(List.of("a", "b.mp4"), names(list));

        row(list, "a").performClick();
        // The list is fetched again because the folder opened by the click has its own list view.
        list = top(activity);
        assertEquals(List.of("inner.txt"), names(list));

        // Back leaves the subfolder and shows the root's listing again.
        activity.onBackPressed();
        assertEquals(List.of("a", "b.mp4"), names(top(activity)));

        // Hidden files are listed once the setting is on
        AppSettings.store.preferences.edit().putBoolean("fileShowHiddenFiles", true).commit();
        ((FileViewContainer) activity.fileView.instance).switchPath(root.getAbsolutePath());
        assertEquals(List.of("a", ".hidden.txt", "b.mp4"), names(top(activity)));
    }

    @Test
    public void openFileInOwnPlayerOrAnotherApp() throws Exception {
        final MasterActivity activity = FileViewStart.start();
        final File root = new File(AppSettings.getDownloadDirectory());
        final File video = FileViewStart.write(root, "clip.mp4", 10);
        FileViewStart.write(root, "notes.txt", 4);
        final File show = new File(root, "show");
        FileViewStart.write(show, "playlist_m3u8", 20);
        FileViewStart.openFiles(activity);

        AppSettings.store.preferences.edit().putBoolean("fileUseInternalPlayer", true).commit();
        row(top(activity), "clip.mp4").performClick();
        // getNextStartedActivity takes the intent off the queue, so each later call sees only what
        // the next click started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), started.getData().getPath());
        // It can't play the file: its error line says so
        final TextView error = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get()
                .findViewById(com.google.android.exoplayer2.ui.R.id.exo_error_message);
        // Waits at most 250 rounds, each 20 ms of real time plus 20 ms of main-looper time, about
        // five seconds in all, for the error view to turn visible.
        for (int i = 0; i < 250 && error.getVisibility() != View.VISIBLE; i++) {
            // the player's own thread runs on the clock that idling the main looper moves on
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertFalse(error.getText().toString().isEmpty());

        // A text file goes to another app, as does a video once the setting is off
        row(top(activity), "notes.txt").performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("text/plain", started.getType());

        AppSettings.store.preferences.edit().putBoolean("fileUseInternalPlayer", false).commit();
        row(top(activity), "clip.mp4").performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("video/mp4", started.getType());
        assertNotNull(started.getData());
        // No component means an implicit ACTION_VIEW intent, left to whichever app handles
        // video/mp4.
        assertFalse(started.getComponent() != null);

        // A segmented HLS folder always opens in the app's player, on its playlist
        row(top(activity), "show").performClick();
        // The setting is off at this point, yet the folder holding playlist_m3u8 still goes to the
        // internal player, and the intent points at that file rather than at the folder.
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("application/x-mpegURL", started.getType());
        assertEquals(new File(show, "playlist_m3u8").getAbsolutePath(), started.getData().getPath());

        // The player opens on it with its title and switches its display mode
        final VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        assertEquals("show", ((TextView) player.findViewById(R.id.videoPlayerTitle)).getText().toString());
        // The mode before the click is kept so the assertion only needs the value to change, not
        // to reach a particular next mode.
        final int mode = player.playerSettings.mode;
        player.findViewById(R.id.videoPlayerMode).performClick();
        assertNotEquals(mode, player.playerSettings.mode);
    }
}
