/*
 * Launches the main activity with a chosen locale and total device memory and checks what the
 * first launch writes. That covers the open drawer, the search engine by language, the maximum
 * active downloads by memory, the launched flag, the download directory and, below API 30, a
 * .nomedia file that follows the gallery setting. setUp resets process state so that each test
 * starts as a first launch, while a second launch within one test sees the stored values.
 */
package valnonix.apps.vd.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import settings.AppSettings;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.adblock.FreshProcess;
import valnonix.apps.vd.files.FileViewStart;

/** S4: the first launch opens the menu and sets the defaults by locale and memory. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void setUp() {
        FreshProcess.reset();
    }

    private static MasterActivity launch(final String locale, final long totalMem) {
        // The qualifiers set the locale the app reads its defaults from.
        RuntimeEnvironment.setQualifiers(locale);
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMem;
        // The shadow ActivityManager reports this total memory to the app.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        return ShellStart.start(ShellStart.launch()).get();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void russianSmallDevice() {
        final File dir = new File(AppSettings.getDownloadDirectory());
        // The directory is emptied and then deleted, because File.delete fails on a non-empty
        // directory; the launch must create it again.
        FileViewStart.clear(dir);
        dir.delete();
        // 1L << 30 is exactly 1 GiB, the small case: one active download.
        final MasterActivity activity = launch("ru", 1L << 30);

        assertTrue(activity.drawerLayout.isDrawerVisible(activity.startDrawer));
        assertEquals("YANDEX", prefs().getString("browserSearchEngine", null));
        assertEquals("1", prefs().getString("downloadMaxActiveDownloads", null));
        assertTrue(prefs().getBoolean("wasApplicationLaunched", false));
        assertTrue(dir.isDirectory());

        // the next launch keeps the choices and does not open the menu
        prefs().edit().putString("browserSearchEngine", "BING").apply();
        // The second launch uses another locale and 4 GiB, a memory size that gave "2" on the
        // first launch in the other test, so the kept "1" shows that defaults are not applied
        // again.
        final MasterActivity next = launch("en", 4L << 30);
        assertFalse(next.drawerLayout.isDrawerVisible(next.startDrawer));
        assertEquals("BING", prefs().getString("browserSearchEngine", null));
        assertEquals("1", prefs().getString("downloadMaxActiveDownloads", null));
    }

    @Test
    public void chineseLargeDevice() {
        // One byte above 1 GiB already counts as large and gives two active downloads, so exactly
        // 1 GiB is the largest small size.
        launch("zh", (1L << 30) + 1);
        assertEquals("BAIDU", prefs().getString("browserSearchEngine", null));
        assertEquals("2", prefs().getString("downloadMaxActiveDownloads", null));
    }

    @Test
    public void otherLanguage() {
        launch("de", 2L << 30);
        assertEquals("GOOGLE", prefs().getString("browserSearchEngine", null));
    }

    /** Below API 30 the launch hides the downloads from the gallery with .nomedia, or shows them. */
    @Test
    public void galleryNoMediaBelowApi30() {
        final int sdk = Build.VERSION.SDK_INT;
        // Forces the pre-API 30 path; the real level is restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            final File noMedia = new File(AppSettings.getDownloadDirectory(), ".nomedia");
            // commit rather than apply, so the value is written before the launch reads it.
            prefs().edit().putBoolean("fileUpdateGallery", false).commit();
            launch("en", 2L << 30);
            assertTrue(noMedia.isFile());

            prefs().edit().putBoolean("fileUpdateGallery", true).commit();
            launch("en", 2L << 30);
            assertFalse(noMedia.exists());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
