/*
 * Starts the main activity through ShellStart and drives its drawer and menu buttons. It checks
 * which view becomes current, what survives recreation and a new intent, and which intents the
 * share, settings, tutorial, quit and store rows start. Started activities are read one at a time
 * from the Robolectric shadow, so each check consumes the intent of the action just performed. The
 * tutorial is also built as its own activity from the recorded intent and stepped to its last
 * slide.
 */
package valnonix.apps.vd.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.activity.SettingsActivity;
import valnonix.apps.vd.activity.TutorialActivity;

/** S2 switching views and the start-view extra; S3 the drawer's share, settings, tutorial, quit and store rows. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void switchViewsFromDrawerAndKeepThemAcrossRecreation() {
        // The controller is kept so that the activity can be recreated later in the test.
        ActivityController<MasterActivity> controller = ShellStart.start(ShellStart.launch());
        MasterActivity activity = controller.get();
        assertSame(activity.browserView, activity.currentView);

        ShellStart.click(activity, R.string.initEntryFiles);
        assertSame(activity.fileView, activity.currentView);
        assertTrue(activity.fileView.getView().isShown());
        // Switching replaces the frame's content, leaving a single child.
        assertEquals(1, activity.contentFrame.getChildCount());

        ShellStart.click(activity, R.string.initEntryDownloads);
        assertSame(activity.downloadView, activity.currentView);
        assertSame(activity.downloadView.getView(), activity.contentFrame.getChildAt(0));
        // the files view was stopped when it was left
        assertFalse(activity.fileView.isStarted());

        // recreate builds a new activity instance, so the activity is re-read from the controller
        // after the looper runs pending work.
        controller = controller.recreate();
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        // The current view survives recreation: downloads, the last one chosen.
        assertSame(activity.downloadView, activity.currentView);
        assertTrue(activity.downloadView.getView().isShown());

        ShellStart.click(activity, R.string.initEntryBrowser);
        assertSame(activity.browserView, activity.currentView);
        assertTrue(activity.findViewById(R.id.browserViewContainer).isShown());
    }

    @Test
    public void startViewExtraOpensTheGivenView() {
        // The extra's value selects the view shown at launch.
        final Intent download = ShellStart.launch().putExtra("APP_START_VIEW", "SHOW_DOWNLOAD_VIEW_PARAM");
        final MasterActivity activity = ShellStart.start(download).get();
        assertSame(activity.downloadView, activity.currentView);
        assertTrue(activity.downloadView.getView().isShown());

        // the running activity gets the next start intent
        activity.onNewIntent(new Intent(activity, MasterActivity.class)
                .putExtra("APP_START_VIEW", "SHOW_FILE_VIEW_PARAM"));
        assertSame(activity.fileView, activity.currentView);

        // an unknown value changes nothing
        activity.onNewIntent(new Intent(activity, MasterActivity.class)
                .putExtra("APP_START_VIEW", "SHOW_NOTHING"));
        assertSame(activity.fileView, activity.currentView);

        final MasterActivity other = ShellStart.start(ShellStart.launch()
                .putExtra("APP_START_VIEW", "SHOW_NOTHING")).get();
        // At launch an unknown value falls back to the browser view, the same one a launch without
        // the extra shows.
        assertSame(other.browserView, other.currentView);
    }

    @Test
    public void shareSettingsTutorialAndQuit() {
        final MasterActivity activity = ShellStart.start(ShellStart.launch()).get();

        activity.findViewById(R.id.mainMenuShareButton).performClick();
        // The share button starts a chooser that wraps the actual send intent.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.initEntryAppShare),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the app's store page link, and the subject is a string resource.
        assertEquals("https://play.google.com/store/apps/details?id=valnonix.apps.vd",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.applicationShareText),
                share.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.mainMenuSettingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.mainMenuTutorialButton).performClick();
        final Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // Opening the tutorial from the menu passes the extra and also records in the tutorial
        // prefs that it was shown.
        assertTrue(tutorial.hasExtra("wasTutorialShown"));
        assertTrue(app.tutorial.TutorialPrefs.getTutorialPrefs().getBoolean("WAS_TUTORIAL_SHOWN_KEY", false));
        // the intro slides (one more, the storage page, below Android 11); Done on the last one closes them
        final TutorialActivity slides = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        assertEquals(android.os.Build.VERSION.SDK_INT < 30 ? 4 : 3, slides.getSlides().size());
        final androidx.viewpager.widget.ViewPager pager = slides.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        // Next is clicked one time fewer than the slide count, which moves from index 0 to the
        // last index.
        for (int i = 1; i < slides.getSlides().size(); i++) {
            slides.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        }
        assertEquals(slides.getSlides().size() - 1, pager.getCurrentItem());
        final android.view.ViewGroup last = (android.view.ViewGroup) slides.getSlides().get(pager.getCurrentItem()).getView();
        // The last slide's first child holds its title.
        assertEquals(slides.getString(R.string.tutorialPageFilesTitle), ((android.widget.TextView) last.getChildAt(0)).getText().toString());
        slides.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(slides.isFinishing());

        // the start page's chip opens the same slides and goes away
        activity.findViewById(R.id.tutorialButton).performClick();
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.findViewById(R.id.tutorialButton).isShown());

        activity.findViewById(R.id.mainMenuQuitButton).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(valnonix.apps.vd.application.MyApplication.getInstance().startupPending);
    }

    @Test
    public void storeRowsOpenStorePages() {
        final MasterActivity activity = ShellStart.start(ShellStart.launch()).get();

        // Each store row opens its market page, given as the started intent's data.
        ShellStart.click(activity, R.string.initEntryBuyProVersion);
        assertEquals(Uri.parse("market://details?id=valnonix.apps.vd.pro"),
                shadowOf(activity).getNextStartedActivity().getData());

        ShellStart.click(activity, R.string.inHouseAdIvdPopupHeadline);
        assertEquals(Uri.parse("market://details?id=valnonix.apps.instavd"),
                shadowOf(activity).getNextStartedActivity().getData());

        ShellStart.click(activity, R.string.inHouseAdTorrentPopupHeadline);
        final Intent torrent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, torrent.getAction());
        assertEquals(Uri.parse("market://details?id=valnonix.apps.torrent"), torrent.getData());

        // an installed app gets no promo row
        shadowOf(activity.getPackageManager()).installPackage(packageInfo("valnonix.apps.torrent"));
        // A new start rebuilds the drawer, which now sees the torrent app installed and leaves out
        // its row while keeping the other promo row.
        final MasterActivity again = ShellStart.start(ShellStart.launch()).get();
        assertNull(ShellStart.row(again, R.string.inHouseAdTorrentPopupHeadline));
        assertNotNull(ShellStart.row(again, R.string.inHouseAdIvdPopupHeadline));
    }

    /**
     * Builds a package entry with the package name set on both the PackageInfo and its
     * ApplicationInfo, for the shadow package manager to install.
     */
    static android.content.pm.PackageInfo packageInfo(final String name) {
        final android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}
