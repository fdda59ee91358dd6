/*
 * Starts the main activity with ads, waits for the ad manager to report ready, and checks three
 * things: that the start-page banner and the file list's ad rows show in-house ads whose clicks
 * open store pages, that switching views shows no interstitial when none loaded, and how the
 * consent switch changes ad requests. The ad manager is a process-wide singleton, so setUp resets
 * its flags, listeners and callbacks and clears the consent and ad-settings statics and the cached
 * interstitial loader before each test. Ad requests never fill here, so every visible ad is an
 * in-house one.
 */
package valnonix.apps.vd.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdLoaders;
import valnonix.apps.vd.adblock.FreshProcess;
import ads.AdManager;
import ads.AdsListener;
import ads.admob.AdMobAdLoader;
import adsapi.AdRequestData;
import adsapi.FullScreenAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import consent.ConsentInfo;
import app.fileview.FileViewContainer;
import settings.AppSettings;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.activity.SettingsActivity;

/** S9: ads on the stand-in SDK, which never fills: the in-house ads take the banner and list rows; consent. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The store pages an in-house ad may open; a click must land on one of them.
     */
    private static final List<String> STORE_LINKS = Arrays.asList(
            "market://details?id=valnonix.apps.vd.pro",
            "market://details?id=valnonix.apps.instavd",
            "market://details?id=valnonix.apps.torrent");

    /** The ad state is per process; each test is a new one. */
    @Before
    public void setUp() {
        // The singleton outlives a test, so each flag is set back to false and every listener and
        // pending callback is dropped.
        final AdManager manager = AdManager.getInstance();
        manager.initialized = false;
        manager.adsReady = false;
        manager.adsEnabled = false;
        manager.enabled = false;
        manager.loaded = false;
        for (final AdsListener listener : manager.listeners) {
            manager.removeListener(listener);
        }
        manager.callbacks.clear();
        // the consent state and the interstitial's config are built on the current application
        FreshProcess.clearStatics(ConsentInfo.class);
        FreshProcess.clearStatics(app.ads.config.AdSettings.class);
        // Drops the cached interstitial loader so that no loader from an earlier test is reused.
        org.robolectric.util.ReflectionHelpers.setStaticField(AdLoaders.class, "interstitialLoader", null);
    }

    private static MasterActivity startWithAds() throws InterruptedException {
        final MasterActivity activity = ShellStart.start(ShellStart.launch()).get();
        // Waits up to ten seconds, idling the main looper every 20 ms, for the ads to report
        // ready.
        final long end = System.currentTimeMillis() + 10000;
        while (!AdManager.getInstance().adsReady && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(AdManager.getInstance().adsReady);
        // One more idle runs work queued around the ready flag before the caller inspects views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** An in-house ad in the frame; a click on it opens one of the store pages. */
    private static void assertInHouseAd(final MasterActivity activity, final ViewGroup frame) {
        // Expects exactly one child view in the frame, the ad itself.
        assertEquals(1, frame.getChildCount());
        final View ad = frame.getChildAt(0);
        final TextView headline = ad.findViewById(R.id.inHouseAdHeadline);
        assertTrue(headline.getText().length() > 0);
        ad.performClick();
        // The activity started by the click carries the store URI as its data string.
        assertTrue(STORE_LINKS.contains(shadowOf(activity).getNextStartedActivity().getDataString()));
    }

    private static void layout(final View list) {
        // The test relies on this exact 1080 by 8000 pixel size binding every row, so that both ad
        // rows are among the children counted below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    @Test
    public void startPageBannerIsAnInHouseAd() throws Exception {
        final MasterActivity activity = startWithAds();
        final ViewGroup frame = activity.findViewById(R.id.adContainerAdFrame);
        assertNotNull(frame);
        assertInHouseAd(activity, frame);
    }

    @Test
    public void fileListGetsAdRowsAndDrawerActionsShowNoUnfilledInterstitial() throws Exception {
        final MasterActivity activity = startWithAds();
        final File dir = new File(AppSettings.getDownloadDirectory());
        dir.mkdirs();
        for (int i = 0; i < 16; i++) {
            // Sixteen one-byte files named v00.mp4 to v15.mp4, enough for two ad rows at one per
            // eight files.
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("v%02d.mp4", i)))) {
                out.write(i);
            }
        }
        // Drains any start left from the launch, so the null check below only sees a start caused
        // by switching views.
        shadowOf(activity).getNextStartedActivity();
        ShellStart.click(activity, R.string.initEntryFiles);
        // the interstitial never filled: nothing is shown over the switch
        assertFalse(AdManager.getInstance().loaded);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(activity.fileView, activity.currentView);

        final RecyclerView list = ((FileViewContainer) activity.fileView.instance).getLastListView();
        // The first layout binds the rows, which issues their ad requests; the second, after the
        // looper has run, picks up the rows that changed.
        layout(list);
        // the rows' requests fail (no fill) and the in-house ads take their place
        ShadowLooper.idleMainLooper();
        layout(list);
        // 16 files and an ad row after every 8
        assertEquals(18, list.getAdapter().getItemCount());
        int ads = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            if (row.findViewById(R.id.inHouseAdHeadline) != null) {
                ads++;
                // Each row showing an in-house headline must have the adapter's view type 2.
                assertEquals(2, list.getChildViewHolder(row).getItemViewType());
            }
        }
        assertEquals(2, ads);
    }

    /** Consent: where it is required, the settings keep the personalised-ads switch, and off it asks for non-personalised ads. */
    @Test
    public void consentSwitchMakesRequestsNonPersonalised() throws Exception {
        startWithAds();
        final android.content.SharedPreferences prefs =
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Before consent is marked required, a new settings screen has no personalised-ads switch.
        assertNull(settingsSwitch());
        prefs.edit().putBoolean(ConsentInfo.REQUIRED_KEY, true).commit();
        // The click turns the switch off, and the stored value is read back as false.
        settingsSwitch().performClick();
        assertFalse(prefs.getBoolean("userConsentSettingsPersonalizeAds", true));

        final AdMobAdLoader loader = (AdMobAdLoader) AdLoaders.getInterstitialLoader();
        final List<AdRequestData> sent = new ArrayList<>();
        // Replaces the loader's ad view with one that records each request instead of sending it,
        // so the request's extras can be inspected.
        loader.adView = new FullScreenAd(RuntimeEnvironment.getApplication()) {
            @Override
            public void loadAd(final com.google.android.gms.ads.AdRequest request) {
                sent.add((AdRequestData) request);
            }
        };
        loader.preload();
        // With consent required and personalisation off, the request carries AdMob adapter extras
        // with npa set to "1".
        assertEquals("1", sent.get(0).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        prefs.edit().putBoolean(ConsentInfo.REQUIRED_KEY, false).commit();
        loader.preload();
        // Once consent is no longer required, the second request has no such extras, even though
        // the stored switch is still false.
        assertNull(sent.get(1).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    private static androidx.preference.Preference settingsSwitch() {
        // Builds a new settings activity on each call, so the screen reflects the current consent
        // flag.
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return ((androidx.preference.PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContentFrame)).findPreference("userConsentSettingsPersonalizeAds");
    }
}
