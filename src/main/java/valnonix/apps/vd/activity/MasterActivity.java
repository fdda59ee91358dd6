/*
 * Runs the app's main screen: a drawer layout whose start drawer holds the app menu, whose end
 * drawer serves as the browser's bookmarks drawer, and whose content frame shows one of three
 * content views (browser, files or downloads). onCreate builds the toolbar and the menu list from
 * MenuEntry rows, each bound by MenuAdapter to a DrawerMenuAction, then picks the first view from
 * the start intent or from an index saved earlier. It also applies first-launch defaults and
 * prepares the download directory. switchView moves the current view through its pause, stop,
 * create and resume steps, and the activity's own lifecycle callbacks forward to whichever view is
 * current. onSaveInstanceState writes the view index and both drawer lock modes into the
 * CompatDelegate map, which onCreate reads back on the next creation.
 */
package valnonix.apps.vd.activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import actionbar.ActionBarUtils;
import app.adblock.DialogCancelListener;
import adblock.DialogDismissListener;
import ads.AdManager;
import ads.InterstitialAds;
import app.core.AppContext;
import app.concurrent.AppExecutors;
import settings.AppSettings;
import banner.BannerAd;
import app.fileview.BrowserViewContainer;
import browser.view.BrowserViewController;
import app.util.ResourceUtils;
import app.util.MiscUtils;
import components.AppComponents;
import contentviews.BrowserSlot;
import contentviews.DownloadSlot;
import contentviews.FileSlotApi30;
import contentviews.FileSlotBase;
import contentviews.FileSlotLegacy;
import decoration.DividerDecoration;
import storage.DialogBuilder;
import storage.Dialogs;
import app.ui.DividerDrawableBuilder;
import drawing.ViewTinter;
import app.drawable.DividerFactory;
import helpers.NewAppDialogListener;
import app.swipe.SwipeHost;
import app.fullscreen.FullscreenHost;
import app.intents.IntentUtils;
import links.StoreLinks;
import locale.LocaleHelper;
import pinlock.PinStore;
import app.preferences.PreferenceStore;
import app.progress.ProgressHolder;
import promo.MainThread;
import promo.PromoHelper;
import receiver.ReceiverHost;
import results.ResultActivityStarter;
import app.settings2.LegacyDirectoryList;
import scan.SettingsScanner;
import app.anim.AnimationCallback;
import security.SystemSecurity;
import startup.StartupTasks;
import webview.compat.CompatDelegate;
import statekeys.Keys;
import app.storage.migration.LegacyDirectories;
import tabs.Tab;
import app.browser.BrowserTabManager;
import tasks.AdInitTask;
import app.runner.ReceiverRegistration;
import ui.settings.ActivityTheme;
import install.InstallInfo;
import app.toast.Toasts;
import toolbar.NavigationHolder;
import app.search.ToolbarHolder;
import app.tutorial.RateUsDialog;
import app.tutorial.TutorialPrefs;
import app.update.NewVersionChecker;
import versioncheck.VersionChecker;
import viewcontroller.ContentView;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

/**
 * Also implements the host interfaces, so content views can register receivers through it and
 * start activities that report back through a callback.
 */
public class MasterActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        FullscreenHost, SwipeHost, ResultActivityStarter, ReceiverHost {

    /**
     * Created in onCreate and read again in onStart and NewAppAction; its flags decide when the
     * URL fetch and the new-app dialog are due.
     */
    public NewVersionChecker newAppChecker;
    /**
     * The Bundle given to onCreate, kept so that switchView can pass it to a view that is first
     * created later; it is null on a fresh start.
     */
    public Bundle savedState;

    /**
     * The toolbar holders are handed to the browser and file slots when they are constructed, so
     * those views share this activity's toolbar.
     */
    public ToolbarHolder toolbarController;
    public NavigationHolder toolbarNavigation;
    public ProgressHolder toolbarProgress;

    /**
     * Holds only the current view's root; switchView removes all children before it adds the new
     * root.
     */
    public FrameLayout contentFrame;
    public DrawerLayout drawerLayout;
    public NavigationView startDrawer, endDrawer;
    // The end drawer holds the browser's bookmarks; bookmarksDrawer is the same view
    public NavigationView bookmarksDrawer;
    /**
     * Container inside the end drawer that receives the views passed to setEndDrawerView.
     */
    public ViewGroup endDrawerContent;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * The three slots are created once in onCreate, and currentView points at one of them after
     * the first switchView.
     */
    public BrowserSlot browserView;
    public FileSlotBase fileView;
    public DownloadSlot downloadView;
    public ContentView currentView;

    /**
     * Created lazily by the first registerReceivers call; unregisterReceivers skips unregistering
     * while it is still null.
     */
    public ReceiverRegistration errorReceiverRegistration;
    /**
     * Callbacks keyed by request code: onActivityResult removes each one before calling it, so
     * each callback runs at most once per registration.
     */
    public Map<Integer, ResultActivityStarter.Callback> activityResultCallbacks =
            new HashMap<>();

    // Receives an error notification from the adblock filter parser
    public BroadcastReceiver parsingErrorReceiver = new ParsingErrorReceiver();

    public StartupTasks startupTasks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_activity);

        // When there is no saved state, the map is cleared so that leftover entries cannot restore
        // the view index or the drawer lock modes into a fresh start.
        savedState = savedInstanceState;
        if (savedState == null) {
            ((ArrayMap) CompatDelegate.getInstance().map).clear();
        }

        // QuitAction sets this flag to true before finishing; creating the activity clears it
        // again, and onStart does the same.
        MyApplication.getInstance().startupPending = false;

        SettingsScanner scanner = SettingsScanner.INSTANCE;
        // The scanner runs on its own thread, and onCreate continues without waiting for it.
        Thread thread = new Thread(scanner);
        thread.start();

        startupTasks = new StartupTasks();

        // Fetch the new app's URL in the background when it is due
        Context ctx = this;
        newAppChecker = new NewVersionChecker(ctx);
        // The URL is fetched only when the checker is enabled, no NEW_APP_URL_KEY is stored yet
        // and the fetch flag is due; markDone runs before the task starts, so a second onCreate in
        // the same period starts no second fetch.
        if (newAppChecker.enabledFlag.isDue()) {
            if (!newAppChecker.prefs.contains("NEW_APP_URL_KEY") && newAppChecker.fetchFlag.isDue()) {
                newAppChecker.fetchFlag.markDone();
                new VersionChecker.FetchUrlTask(newAppChecker.prefs, newAppChecker.checkUrl)
                        .executeOnExecutor(AppExecutors.background, new Void[0]);
            }
        }

        // Init toolbar
        ViewStub toolbarStub = findViewById(R.id.toolbarContainerStub);
        // A ViewStub replaces itself in the hierarchy when inflated, so after a first inflate the
        // lookup returns null and the inflate is skipped.
        if (toolbarStub != null) {
            toolbarStub.inflate();
        }

        // Attach toolbar view holders
        ViewGroup toolbarContainer = findViewById(R.id.toolbarContainer);
        // Both holders look up their own child views inside the same inflated toolbar container.
        toolbarController = new ToolbarHolder(toolbarContainer);
        toolbarNavigation = new NavigationHolder(toolbarContainer);

        // Configure toolbar as the action bar of this activity
        setSupportActionBar(toolbarController.toolbar);

        ProgressBar progressBar = findViewById(R.id.toolbarProgressBar);
        toolbarProgress = new ProgressHolder(progressBar);

        // Runs after setSupportActionBar, because getSupportActionBar returns the toolbar set
        // there.
        ActionBarUtils.configure(getSupportActionBar());

        // Init the navigation drawer
        drawerLayout = findViewById(R.id.menuDrawer);
        contentFrame = drawerLayout.findViewById(R.id.contentFrame);
        // Ties the toolbar's navigation icon to the drawer layout; its indicator is synced later
        // in onPostCreate and again by refreshDrawers and onTabsViewHidden.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbarController.toolbar,
                R.string.menuDrawerOpen, R.string.menuDrawerClose);
        drawerLayout.addDrawerListener(drawerToggle);

        // Make the toolbar home button toggle the drawers
        toolbarController.toolbar.setNavigationOnClickListener(
                new MenuClickListener());

        // The start drawer holds the menu list plus the share, tutorial, settings and quit buttons
        // found below.
        startDrawer = drawerLayout.findViewById(R.id.startMenuDrawer);
        RecyclerView listView = startDrawer.findViewById(R.id.startDrawerList);

        // Prepare the app's start menu
        List<MenuEntry> items = new ArrayList<>(8);

        // Browser item
        DrawerMenuAction action = new BrowserAction();
        // Entries are added in a fixed order: browser, files, downloads, the optional new-app
        // entry, buy pro, then the two optional promos; that is at most 7 rows, within the initial
        // capacity of 8.
        items.add(new MenuEntry(
                R.drawable.ic_menu_browser,
                R.string.initEntryBrowser,
                R.attr.libCommonIconColorOnSurface,
                false,
                action));

        // File manager item
        action = new FilesAction();
        items.add(new MenuEntry(
                R.drawable.ic_menu_files,
                R.string.initEntryFiles,
                R.attr.libCommonIconColorOnSurface,
                false,
                action));

        // Download manager item
        action = new DownloadsAction();
        items.add(new MenuEntry(
                R.drawable.ic_menu_downloads,
                R.string.initEntryDownloads,
                R.attr.libCommonIconColorOnSurface,
                false,
                action));

        // New app available item
        if (newAppChecker.isAvailable()) {
            // Added only when the checker reports an available app, and tinted with the red
            // attribute instead of the usual icon colour.
            action = new NewAppAction();
            items.add(new MenuEntry(
                    R.drawable.ic_menu_new_app,
                    R.string.initEntryNewAppAvailable,
                    R.attr.appColorRedOnSurface,
                    false,
                    action));
        }

        // Buy pro version item
        action = new BuyProAction();
        items.add(new MenuEntry(
                R.drawable.ic_menu_buy_pro_version,
                R.string.initEntryBuyProVersion,
                R.attr.libCommonIconColorOnSurface,
                false,
                action));

        // Promo item, shown only if the app is not installed
        boolean isIvdInstalled = false;
        // getApplicationInfo throws when the package is absent, so the flag stays false and the
        // promo row is added below.
        try {
            AppContext.context.getPackageManager().getApplicationInfo("valnonix.apps.instavd", 0);
            isIvdInstalled = true;
        } catch (Exception e) {
            // Not installed
        }
        if (!isIvdInstalled) {
            action = new IvdPromoAction();
            // Uses the four-argument constructor, so tintAttr is -1 and the icon keeps its own
            // colours, and isAd is true so the row shows its ad label.
            items.add(new MenuEntry(
                    R.drawable.in_house_menu_popup_ivd,
                    R.string.inHouseAdIvdPopupHeadline,
                    true,
                    action));
        }

        // Torrent client promo item, shown only if the app is not installed
        boolean isTorrentInstalled = false;
        // Same installed-package check as above, for the second promo row.
        try {
            AppContext.context.getPackageManager().getApplicationInfo("valnonix.apps.torrent", 0);
            isTorrentInstalled = true;
        } catch (Exception e) {
            // Not installed
        }
        if (!isTorrentInstalled) {
            action = new TorrentPromoAction();
            items.add(new MenuEntry(
                    R.drawable.in_house_menu_popup_torrent,
                    R.string.inHouseAdTorrentPopupHeadline,
                    true,
                    action));
        }

        // The adapter keeps the list it is given, so the rows are fixed once the list is set on
        // the RecyclerView.
        MenuAdapter adapter = new MenuAdapter(items);
        listView.setAdapter(adapter);

        LinearLayoutManager layout = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layout);

        // Add borders between the menu items
        DividerDrawableBuilder builder = new DividerDrawableBuilder(this);
        // Divider thickness comes from a dimension resource; the start and end inset dimensions
        // are applied by DividerFactory.
        builder.thickness = ResourceUtils.getDimensionPixelSize(R.dimen.listDividerThickness);
        Drawable divider = DividerFactory.create(builder,
                R.dimen.mainMenuItemDividerInsetStart,
                R.dimen.mainMenuItemDividerInsetEnd);
        DividerDecoration decoration = new DividerDecoration(divider, true);
        listView.addItemDecoration(decoration);

        // Configure bottom buttons of the menu
        View button = startDrawer.findViewById(R.id.mainMenuShareButton);
        // The bottom buttons use DrawerMenuAction subclasses as well, so each click also closes
        // the start drawer after its action runs.
        button.setOnClickListener(new ShareAction());

        button = startDrawer.findViewById(R.id.mainMenuTutorialButton);
        button.setOnClickListener(new TutorialAction());

        button = startDrawer.findViewById(R.id.mainMenuSettingsButton);
        button.setOnClickListener(new SettingsAction());

        button = startDrawer.findViewById(R.id.mainMenuQuitButton);
        button.setOnClickListener(new QuitAction());

        endDrawer = drawerLayout.findViewById(R.id.endMenuDrawer);
        // The end drawer and the bookmarks drawer are the same view; content for it goes into
        // endDrawerContent.
        bookmarksDrawer = endDrawer;
        endDrawerContent = endDrawer.findViewById(R.id.endMenuDrawerContentFrame);

        float elevation = getResources().getDimension(R.dimen.drawerElevation);
        // The same elevation is set on the layout and on each drawer view.
        drawerLayout.setDrawerElevation(elevation);
        startDrawer.setElevation(elevation);
        endDrawer.setElevation(elevation);

        // Initialize content views
        browserView = new BrowserSlot(toolbarController, toolbarProgress);
        // On API 30 and higher the file view uses FileSlotApi30; older releases use
        // FileSlotLegacy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            fileView = new FileSlotApi30(toolbarController);
        } else {
            fileView = new FileSlotLegacy(toolbarController);
        }
        downloadView = new DownloadSlot();

        // Handle the app's start view intent, else restore the last view
        boolean occured = handleStartViewIntent(getIntent());
        // A view named by the start intent takes priority; the saved index is read only when the
        // intent names none. For example, with a saved index of 1 and an intent asking for the
        // browser, the browser is shown.
        if (!occured) {
            CompatDelegate delegate = CompatDelegate.getInstance();

            if (delegate.hasEntry("MASTER_ACTIVITY_CURRENT_VC_KEY")) {
                // The indexes 0, 1 and 2 match the ones onSaveInstanceState writes; any other
                // stored value falls through to the browser default below.
                int id = (Integer) delegate.takeRequired("MASTER_ACTIVITY_CURRENT_VC_KEY");
                if (id == 0) {
                    switchView(browserView);
                    occured = true;
                } else if (id == 1) {
                    switchView(fileView);
                    occured = true;
                } else if (id == 2) {
                    switchView(downloadView);
                    occured = true;
                }
            }

            if (!occured) {
                switchView(browserView);
            }
        }

        // First launch: open the menu and set up the defaults
        if (AppSettings.isFirstLaunch()) {
            // Stores wasApplicationLaunched as true before the remaining first-launch defaults are
            // applied.
            PreferenceStore settings = AppSettings.store;
            settings.preferences.edit().putBoolean("wasApplicationLaunched", true).apply();

            // Open the main menu
            drawerLayout.openDrawer(startDrawer, true);

            // Pick the default search engine by the user's language
            LocaleHelper helper = new LocaleHelper(this);
            // The checks run in order and the first match wins: "ru" gives engine 6, "zh" gives 7,
            // and any other language gives 1.
            if (helper.hasLanguage("ru")) {
                AppSettings.setSearchEngine(6);
            } else if (helper.hasLanguage("zh")) {
                AppSettings.setSearchEngine(7);
            } else {
                AppSettings.setSearchEngine(1);
            }

            // Determine the maximum number of the simultaneous downloads
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            getResources();

            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memInfo);

            // 1L << 30 is 1073741824 bytes. A device with that much total memory or less gets 1
            // active download; a device with 3 GiB gets 2.
            final long GIGABYTE = 1L << 30;
            boolean hasSmallMemory = memInfo.totalMem <= GIGABYTE ? true : false;

            int downloadCount = hasSmallMemory ? 1 : 2;

            String countStr = Integer.toString(downloadCount);
            // The count is stored as a string through putString, for example "2".
            settings.preferences.edit().putString("downloadMaxActiveDownloads", countStr).apply();

            // Search for the old downloads directories
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                // On API 30 and higher, collects the absolute paths of legacy directories that
                // still exist as directories from before the install time; the set is saved even
                // when it is empty.
                HashSet<String> oldDirs = new HashSet<>();

                Iterator<String> iter = LegacyDirectoryList.iterator();
                while (iter.hasNext()) {
                    String oldDirName = iter.next();

                    File oldDir = LegacyDirectories.findLegacyDirectory(oldDirName);
                    // A directory counts only if it exists, is a directory and was last modified
                    // before InstallInfo.getInstallTime(); a null result or a plain file counts as
                    // false.
                    boolean hasOldFiles = oldDir != null && oldDir.isDirectory() ?
                            oldDir.lastModified() < InstallInfo.getInstallTime() : false;

                    if (hasOldFiles) {
                        oldDirs.add(oldDir.getAbsolutePath());
                    }
                }

                LegacyDirectories.OldDirectoryStore.saveFoundDirectories(oldDirs);
            }
        }

        // Ensure that the current directory used for downloads
        // is available
        String oldDirectory = AppSettings.getDownloadDirectory();
        // mkdirs returns false when the directory already exists, and its result is not checked
        // here.
        new File(oldDirectory).mkdirs();

        String currentDir = AppSettings.getDownloadDirectory();

        // On API 30 and higher, checks whether the download directory equals the absolute path of
        // any legacy directory; the loop stops at the first match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isIntegrated = false;

            Iterator<String> iter = LegacyDirectoryList.iterator();
            while (iter.hasNext()) {
                String legacyDir = iter.next();
                legacyDir = LegacyDirectories.getDirectory(legacyDir).getAbsolutePath();

                if (currentDir.equals(legacyDir)) {
                    isIntegrated = true;
                    break;
                }
            }

            // Move the download directory away from a legacy location
            if (isIntegrated) {
                AppComponents component = AppComponents.getInstance();
                // The path is resolved through AppComponents and then looked up as a legacy
                // directory; if the lookup returns null, the download directory is left as it was.
                String parent = component.resolvePath(currentDir);

                File privateDir = LegacyDirectories.findLegacyDirectory(parent);
                if (privateDir != null) {
                    AppSettings.setDownloadDirectory(privateDir.getAbsolutePath());

                    // Reads the setting back after writing it and creates the new directory.
                    currentDir = AppSettings.getDownloadDirectory();
                    new File(currentDir).mkdirs();
                }
            }
        }

        // A .nomedia file hides the downloads from the gallery
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Only below API 30: when gallery updates are enabled the .nomedia marker is deleted,
            // otherwise it is created; createNewFile leaves an existing marker alone.
            String realCurrent = AppSettings.getDownloadDirectory();

            boolean showInGallery = AppSettings.isUpdateGallery();
            if (showInGallery) {
                new File(realCurrent, ".nomedia").delete();
            } else {
                try {
                    new File(realCurrent, ".nomedia").createNewFile();
                } catch (IOException e) {
                    // The directory may be unavailable
                }
            }
        }

        // Initialize ads once
        AdManager adManager = AdManager.getInstance();
        // The flag is set right after the post, so a later onCreate on the shared AdManager does
        // not queue a second init; AdInitTask runs later on the main thread's handler.
        if (!adManager.initialized) {
            MainThread.handler.post(new AdInitTask(adManager));
            adManager.initialized = true;
        }

        ActivityTheme.applyTheme(this);

        // Register setting changes listeners
        MyApplication.getInstance().activityTracker.register(this);
        // Registers for preference changes here; onDestroy unregisters the activity again.
        AppContext.preferences.registerOnSharedPreferenceChangeListener(this);

        // Promote the app via UI means
        if (RateUsDialog.shouldShowRateUs()) {
            // The rate-us and go-pro checks are independent here, so both dialogs can be shown;
            // showInterstitialAd instead picks at most one of them.
            RateUsDialog.showRateUsDialog(this);
        }
        if (PromoHelper.shouldShowRating()) {
            PromoHelper.showGoProDialog(this);
        }

        CompatDelegate delegate = CompatDelegate.getInstance();
        // Restores the lock modes saved in onSaveInstanceState. These run after switchView has
        // locked the end drawer closed, so a saved mode overrides that lock.
        if (delegate.hasEntry("MASTER_ACTIVITY_START_DRAWER_LOCK_MODE_KEY")) {
            int lockState = (Integer) delegate.takeRequired("MASTER_ACTIVITY_START_DRAWER_LOCK_MODE_KEY");
            drawerLayout.setDrawerLockMode(lockState, startDrawer);
        }

        if (delegate.hasEntry("MASTER_ACTIVITY_END_DRAWER_LOCK_MODE_KEY")) {
            int lockState = (Integer) delegate.takeRequired("MASTER_ACTIVITY_END_DRAWER_LOCK_MODE_KEY");
            drawerLayout.setDrawerLockMode(lockState, endDrawer);
        }

        delegate.checkEntries("MasterActivity", Keys.all);
    }

    /**
     * The current view builds the options menu; switchView calls supportInvalidateOptionsMenu, so
     * the menu is rebuilt for each new view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Let the current view handle menu creation
        return currentView.onCreateOptionsMenu(menu, getMenuInflater());
    }

    /**
     * The view index and drawer lock modes go into the CompatDelegate map rather than into
     * outState, and onCreate reads them from there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        CompatDelegate delegate = CompatDelegate.getInstance();

        Integer currentIndex;
        // Browser is 0, files 1 and downloads 2; any other current view is saved as 0, which
        // onCreate restores as the browser.
        if (currentView == browserView) {
            currentIndex = 0;
        } else if (currentView == fileView) {
            currentIndex = 1;
        } else if (currentView == downloadView) {
            currentIndex = 2;
        } else {
            currentIndex = 0;
        }

        ((ArrayMap) delegate.map).put("MASTER_ACTIVITY_CURRENT_VC_KEY", currentIndex);

        Integer startDrawerState = drawerLayout.getDrawerLockMode(startDrawer);
        ((ArrayMap) delegate.map).put("MASTER_ACTIVITY_START_DRAWER_LOCK_MODE_KEY", startDrawerState);

        Integer endDrawerState = drawerLayout.getDrawerLockMode(endDrawer);
        ((ArrayMap) delegate.map).put("MASTER_ACTIVITY_END_DRAWER_LOCK_MODE_KEY", endDrawerState);

        // Only slots that are non-empty and loaded save their own state into outState.
        if (!browserView.isEmpty() && browserView.isLoaded()) {
            ((ContentView) browserView.instance).onSaveInstanceState(outState);
        }

        if (!fileView.isEmpty() && fileView.isLoaded()) {
            ((ContentView) fileView.instance).onSaveInstanceState(outState);
        }

        if (!downloadView.isEmpty() && downloadView.isLoaded()) {
            ((ContentView) downloadView.instance).onSaveInstanceState(outState);
        }
    }

    /**
     * Order matters: the home button toggles the drawers itself, then the drawer toggle gets the
     * item, and only after that the current view.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Check if the toolbar home button was pressed
        if (item.getItemId() == android.R.id.home) {

            // Toggle drawers
            toggleDrawers();
            return true;
        }

        // Let the drawer toggle button handle the click,
        // if it was handled, then we stop
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Let the current view respond to the action
        return currentView.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // syncState runs after the drawer layout has restored its own state, so the indicator
        // matches whether a drawer is open.
        super.onPostCreate(savedInstanceState);

        // Synchronize the state of the drawer indicator/toggle
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The drawer toggle and then the current view, if any, are told about the new
        // configuration.
        drawerToggle.onConfigurationChanged(newConfig);

        if (currentView != null) {
            currentView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release ads
        AdManager adManager = AdManager.getInstance();
        // The interstitial banner is shared through a static field, so it is destroyed here
        // together with the AdManager callbacks.
        BannerAd banner = InterstitialAds.banner;
        if (banner != null) {
            banner.destroy();
        }
        adManager.callbacks.clear();

        ActivityTheme.removeTheme(this);

        // Each slot that holds an instance is destroyed, including slots that are not the current
        // view.
        if (!browserView.isEmpty()) {
            browserView.onDestroy();
        }

        if (!fileView.isEmpty()) {
            fileView.onDestroy();
        }

        if (!downloadView.isEmpty()) {
            downloadView.onDestroy();
        }

        // Unregister setting changes listeners
        MyApplication.getInstance().activityTracker.unregister(this);
        // Removes this activity as a preference listener, matching the registration in onCreate.
        AppContext.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses only a resumed view, and onResume resumes only a started one, so these calls
        // follow the view's own state as switchView also does.
        if (currentView != null && currentView.isResumed()) {
            currentView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (currentView != null && currentView.isStarted()) {
            currentView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        MyApplication app = MyApplication.getInstance();
        // Clears the startup flag, which QuitAction sets to true.
        app.startupPending = false;

        // Show dialog (with an update suggestion) to the user
        NewAppDialogListener listener = new NewAppDialogListener(this);
        // The dialog is shown only while an app is available and the dialog flag is due; markDone
        // right after showing it means it is not shown again until the flag is due again.
        if (newAppChecker.isAvailable() && newAppChecker.dialogFlag.isDue()) {
            Dialogs.createConfirm(this, -1,
                    R.string.newAppAvailableDialogTitle,
                    R.string.newAppAvailableDialogSummary,
                    R.string.newAppAvailableDialogPositiveButton,
                    R.string.newAppAvailableDialogNegativeButton,
                    listener).show();

            newAppChecker.dialogFlag.markDone();
        }

        // Lets the current view restart itself if it reports that it should resume; onStop stops
        // it again.
        if (currentView != null && currentView.shouldResume()) {
            currentView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (currentView != null && currentView.isStarted()) {
            currentView.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Unknown request codes are ignored. The callback is removed before it runs, so it may
        // register a new callback under the same code.
        if (activityResultCallbacks.containsKey(requestCode)) {
            ResultActivityStarter.Callback callback = activityResultCallbacks.get(requestCode);
            activityResultCallbacks.remove(Integer.valueOf(requestCode));

            callback.onResult(resultCode, data);
        }
    }

    /**
     * Back closes an open start drawer, else lets the current view consume it, else opens the
     * start drawer; it does not call super, so quitting goes through QuitAction.
     */
    @Override
    public void onBackPressed() {
        // Close the start drawer if it is visible
        if (drawerLayout.isDrawerOpen(startDrawer)) {
            drawerLayout.closeDrawer(startDrawer, true);
            return;
        }

        // The current view can handle the action by itself
        if (currentView.onBackPressed()) {
            return;
        }

        // Otherwise
        drawerLayout.openDrawer(startDrawer, true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each browser branch acts only when the browser slot is loaded; the new setting reaches
        // an unloaded browser when it is created.
        if (key.equals("webContentDarkening")) {
            if (browserView.isLoaded()) {
                BrowserViewController controller = (BrowserViewContainer) browserView.instance;
                // Every tab is cleaned up for the darkening change, then only the current tab is
                // refreshed.
                for (Tab tab : controller.tabManager.tabs) {
                    tab.cleanup();
                }
                controller.tabManager.refreshCurrentTab();
            }
        } else if (key.equals("browserSearchEngine")) {
            if (browserView.isLoaded()) {
                // Every tab re-checks its view after a search engine change; no tab is refreshed.
                for (Tab tab : ((BrowserViewContainer) browserView.instance).tabManager.tabs) {
                    tab.checkTabView();
                }
            }
        } else if (key.equals("browserUserAgent")) {
            if (browserView.isLoaded()) {
                BrowserViewController controller = (BrowserViewContainer) browserView.instance;
                BrowserTabManager tabManager = controller.tabManager;
                // The user agent is read once and set on every tab, then the current tab is
                // refreshed so it shows the change.
                String userAgent = AppSettings.getUserAgent();
                for (Tab tab : tabManager.tabs) {
                    tab.setUserAgent(userAgent);
                }
                controller.tabManager.refreshCurrentTab();
            }
        } else if (key.equals("browserSaveTabs")) {
            if (browserView.isLoaded()) {
                BrowserTabManager tabManager = ((BrowserViewContainer) browserView.instance).tabManager;
                // Tabs are published only when saving was switched on; switching it off does
                // nothing here.
                if (AppSettings.isSaveTabs()) {
                    tabManager.publishTabs();
                }
            }
        } else if (key.equals("downloadDirectoryRoot")) { // Download directory changed
            // The file view is pointed at the download directory when the root setting changes.
            fileView.setDirectory(AppSettings.getDownloadDirectory());
        } else if (key.equals("fileShowCurrentFilePath")) {
            // A change to the file-path display setting resets the file view to the download
            // directory as well.
            fileView.setDirectory(AppSettings.getDownloadDirectory());
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the drawers and is consumed; all other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleDrawers();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Forwards the mode change to the current view.
        currentView.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Lets a new start intent switch views in the running activity; an intent without a
        // matching extra leaves the current view as it is.
        super.onNewIntent(intent);

        // The activity may already be running
        handleStartViewIntent(intent);
    }

    public void setupToolbarMenu() {
        // Animates the navigation holder's top margin to 0 with an AnimationCallback.
        toolbarNavigation.animateTopMargin(0, new AnimationCallback());
    }

    public void removeDrawerListener(DrawerLayout.DrawerListener listener) {
        // Lets callers detach a listener that was added to the drawer layout.
        drawerLayout.removeDrawerListener(listener);
    }

    // Returns true if both drawers have a lock mode other than unlocked
    public boolean areDrawersLocked() {
        return drawerLayout.getDrawerLockMode(startDrawer) != DrawerLayout.LOCK_MODE_UNLOCKED
                && drawerLayout.getDrawerLockMode(endDrawer) != DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    public void unlockEndDrawer() {
        // Undoes the LOCK_MODE_LOCKED_CLOSED that switchView puts on the end drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, endDrawer);
    }

    // The browser's tab strip closed: its bookmarks drawer can be opened again
    public void onTabsViewHidden() {
        // Unlocks the end drawer and then syncs the toggle indicator.
        unlockEndDrawer();
        drawerToggle.syncState();
    }

    // The browser view resumed: the bookmarks drawer belongs to it while it is shown
    public void refreshDrawers() {
        // The end drawer is unlocked only when the browser is the current view; other views keep
        // the closed lock from switchView.
        if (currentView == browserView) {
            unlockEndDrawer();
        }
        drawerToggle.syncState();
    }

    public boolean isEndDrawerOpen() {
        // True while the end drawer is open; toggleDrawers closes it first in that case.
        return drawerLayout.isDrawerOpen(endDrawer);
    }

    // The lock modes of the start and end drawers, as {start, end}
    public int[] captureDrawerState() {
        return new int[] {
                drawerLayout.getDrawerLockMode(startDrawer),
                drawerLayout.getDrawerLockMode(endDrawer)};
    }

    public void setEndDrawerView(View view) {
        // Adds the view without removing earlier children, so repeated calls stack views in the
        // container.
        endDrawerContent.addView(view);
    }

    public void setStartDrawerView(View view) {
        // Adds the view straight into the start drawer, next to its existing children.
        startDrawer.addView(view);
    }

    @Override
    public void registerReceivers() {
        // The registration object is created once and reused by later register and unregister
        // calls.
        if (errorReceiverRegistration == null) {
            errorReceiverRegistration = new ReceiverRegistration(this,
                    parsingErrorReceiver);
        }

        ReceiverRegistration registration = errorReceiverRegistration;
        // Only this app's own broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ((Context) registration.context).registerReceiver(
                    (BroadcastReceiver) registration.receiver,
                    new IntentFilter("ADBLOCK_PARSING_ERROR_MSG"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ((Context) registration.context).registerReceiver(
                    (BroadcastReceiver) registration.receiver,
                    new IntentFilter("ADBLOCK_PARSING_ERROR_MSG"));
        }

        // After the receiver is registered, the current view attaches its own listeners.
        if (currentView != null) {
            currentView.attachListeners();
        }
    }

    @Override
    public void unregisterReceivers() {
        // Unregisters the receiver if it was ever registered, then detaches the current view's
        // listeners.
        ReceiverRegistration registration = errorReceiverRegistration;
        if (registration != null) {
            ((Context) registration.context).unregisterReceiver(
                    (BroadcastReceiver) registration.receiver);
        }

        if (currentView != null) {
            currentView.detachListeners();
        }
    }

    @Override
    public void startActivityWithCallback(Intent intent, int requestCode,
                                          ResultActivityStarter.Callback callback) {
        // The callback is stored before the activity starts; a second call with the same request
        // code replaces the earlier callback.
        activityResultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }


    // ----------------------------------------------------------------------
    // INTERNAL FEATURES AND APPLICATION STATE-RELATED METHODS
    // ----------------------------------------------------------------------


    // Shows/hides drawers
    public final void toggleDrawers() {
        // Do nothing while both drawers are locked
        if (areDrawersLocked()) {
            // Nothing happens while neither drawer is unlocked.
            return;
        }

        // Close the end drawer if it is open
        if (isEndDrawerOpen()) {
            // An open end drawer is only closed; the start drawer is left as it is. For example,
            // with the end drawer open and the start drawer closed, one call closes just the end
            // drawer.
            drawerLayout.closeDrawer(endDrawer, true);
            return;
        }

        // Otherwise toggle the main app menu
        if (drawerLayout.isDrawerOpen(startDrawer)) {
            // Otherwise the start drawer is opened or closed, whichever is the opposite of its
            // state.
            drawerLayout.closeDrawer(startDrawer, true);
        } else {
            drawerLayout.openDrawer(startDrawer, true);
        }
    }

    // Tries to read the data sent via the app's activity start intent,
    // returns true if there data that specifies the switching view behaviour
    public final boolean handleStartViewIntent(Intent intent) {
        // The extras are checked in order (browser, files, downloads), and the first match decides
        // the view.
        if (hasStartViewExtra(intent, "SHOW_BROWSER_VIEW_PARAM")) {
            switchView(browserView);
            return true;
        }

        if (hasStartViewExtra(intent, "SHOW_FILE_VIEW_PARAM")) {
            switchView(fileView);
            return true;
        }

        if (hasStartViewExtra(intent, "SHOW_DOWNLOAD_VIEW_PARAM")) {
            switchView(downloadView);
            return true;
        }

        return false;
    }

    // Switches the currently active view
    public final void switchView(ContentView newView) {

        // Do nothing if the same view was opened
        if (newView == currentView) {
            // Switching to the current view does nothing, so its toolbar and menu are not reset.
            return;
        }

        // Pause and stop
        if (currentView != null) {
            // The old view is paused only if resumed and stopped only if started, in that order.
            if (currentView.isResumed()) {
                currentView.onPause();
            }

            if (currentView.isStarted()) {
                currentView.stop();
            }
        }

        // Hide the end drawer on every view switch
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, endDrawer);

        // Remember the new view
        currentView = newView;

        // Initialize View Controller
        if (newView != null) {
            // The toolbar is reset and the options menu invalidated first, so the new view
            // rebuilds both for itself.
            toolbarController.resetToolbar();

            supportInvalidateOptionsMenu();
            setupToolbarMenu();

            if (currentView.needsActivity()) {
                currentView.attachActivity(this);
            }

            if (currentView.needsViewCreation()) {
                // A view that still needs creating gets onCreate and onCreateView with the Bundle
                // from this activity's onCreate, even when the switch happens later.
                currentView.onCreate(savedState);

                LayoutInflater inflater = LayoutInflater.from(this);
                currentView.onCreateView(inflater, contentFrame, savedState);
            }

            // The view restarts when it reports shouldResume, and then gets onResume if it is
            // started.
            if (currentView.shouldResume()) {
                currentView.resume();
            }

            if (currentView.isStarted()) {
                currentView.onResume();
            }
        }

        ContentView contentView = currentView;

        // Clear the content area
        contentFrame.removeAllViews();

        // Replace the content view
        contentFrame.addView(contentView.getView());
    }

    // Returns true if the start view intent's extra string has the value
    public final boolean hasStartViewExtra(Intent intent, String value) {
        String key = null;

        // Missing extras or a missing APP_START_VIEW string both lead to false.
        if (intent.getExtras() != null) {
            key = intent.getExtras().getString("APP_START_VIEW");
        }

        return key != null && key.equals(value);
    }


    // ----------------------------------------------------------------------
    // INNER CONTROL FEATURE CLASSES
    // ----------------------------------------------------------------------


    public class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Toggle drawer visibility
            toggleDrawers();

            // Besides toggling the drawers, this ends URL editing when the loaded browser is the
            // current view.
            if (currentView == browserView && browserView.isLoaded()) {
                ((BrowserViewContainer) browserView.instance).dismissUrlEdit();
            }
        }
    }

    public class QuitAction extends DrawerMenuAction {

        @Override
        public void performAction() {

            // Sets the startup flag that onCreate and onStart clear again.
            MyApplication.getInstance().startupPending = true;

            // Remove saved state of the currently used menu items
            ((ArrayMap) CompatDelegate.getInstance().map).clear();

            // Require the PIN on the next start
            if (SystemSecurity.getInstance().isPinSet()) {
                ((PinStore) SystemSecurity.store).prefs.edit()
                        .putBoolean("PIN_VERIFY_PIN_ON_START_PREFERENCE_KEY", true)
                        .apply();
            }

            // Finishes after clearing the saved map, so the next creation restores no view index
            // and no drawer modes and starts with the browser.
            finish();
        }
    }

    public class NewAppAction extends DrawerMenuAction {

        @Override
        public void performAction() {
            // Opens the URL the checker holds for the new app.
            String url = newAppChecker.getUrl();

            IntentUtils.openUrl(MasterActivity.this, url);
        }
    }

    public class BuyProAction extends DrawerMenuAction {

        @Override
        public void performAction() {

            // Go to the Google Play app page
            String uri =
                    "market://details?id=valnonix.apps.vd.pro";

            // The market: scheme URI opens the pro version's page in the app store app.
            IntentUtils.openUrl(MasterActivity.this, uri);
        }
    }

    public class BrowserAction extends DrawerMenuAction {

        @Override
        public void performAction() {

            // Shows a dialog or interstitial before switching to the browser.
            showInterstitialAd();

            // Show the browser
            switchView(browserView);
        }
    }

    public class FilesAction extends DrawerMenuAction {

        @Override
        public void performAction() {

            // Same prompt-or-ad step before switching to the file view.
            showInterstitialAd();

            // Show the File Manager
            switchView(fileView);
        }
    }

    public class DownloadsAction extends DrawerMenuAction {

        @Override
        public void performAction() {

            // Same prompt-or-ad step before switching to the download view.
            showInterstitialAd();

            // Show the Download Manager
            switchView(downloadView);
        }
    }

    public class IvdPromoAction extends DrawerMenuAction {

        @Override
        public void performAction() {
            String url = StoreLinks.ivdLink;
            // Opens the store link kept in StoreLinks for this promo.
            IntentUtils.openUrl(MasterActivity.this, url);
        }
    }

    public class TorrentPromoAction extends DrawerMenuAction {

        @Override
        public void performAction() {
            // Open the Torrent Client app page
            String url = StoreLinks.torrentLink;
            // Opens the store link for the torrent promo.
            IntentUtils.openUrl(MasterActivity.this, url);
        }
    }

    public class SettingsAction extends DrawerMenuAction {

        @Override
        public void performAction() {
            // Show the app's settings
            Context ctx = MasterActivity.this;
            // Starts the settings screen as a separate activity on top of this one.
            Intent intent = new Intent(ctx,
                    SettingsActivity.class);
            ctx.startActivity(intent);
        }
    }

    public class TutorialAction extends DrawerMenuAction {

        @Override
        public void performAction() {
            // Show the tutorial activity
            Context ctx = MasterActivity.this;

            // Passes the isFirstLaunch value at the moment of the click as the wasTutorialShown
            // extra.
            boolean wasFirstLaunch = AppSettings.isFirstLaunch();
            Intent intent = new Intent(ctx, TutorialActivity.class);
            intent.putExtra("wasTutorialShown", wasFirstLaunch);
            ctx.startActivity(intent);

            // Mark the tutorial as shown
            TutorialPrefs.getTutorialPrefs().edit()
                    .putBoolean("WAS_TUTORIAL_SHOWN_KEY", true)
                    .apply();
        }
    }

    /**
     * Shares the share text as the subject and a store URL as the body, through a chooser.
     */
    public class ShareAction extends DrawerMenuAction {

        @Override
        public void performAction() {
            Context ctx = MasterActivity.this;

            // Get the Application's Share dialog title
            String shareDialogTitle = ctx.getString(
                    R.string.initEntryAppShare);

            // Get text to be shared
            String text = ctx.getString(R.string.applicationShareText);

            // Get application download link
            VersionChecker checker = new NewVersionChecker(ctx);

            String storeUrl;
            if (checker.isAvailable()) {
                // Uses the new app's URL when one is available, otherwise a store URL built from
                // this package's name.
                storeUrl = checker.getUrl();
            } else {

                String appId = ctx.getPackageName();
                storeUrl = new StringBuilder()
                        .append("https://play.google.com/store/apps/details?id=")
                        .append(appId)
                        .toString();
            }

            try {
                // Show the Application's Share dialog
                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, text);
                intent.putExtra(Intent.EXTRA_TEXT, storeUrl);

                // createChooser shows the system picker; when no activity can take the intent, a
                // toast is shown instead.
                ctx.startActivity(Intent.createChooser(intent, shareDialogTitle));
            } catch (ActivityNotFoundException e) {

                // Share feature is missing
                Toasts.show(ctx, R.string.noShareAppMsg);
            }
        }
    }

    // The handler of items on the main app menu
    public abstract class DrawerMenuAction implements View.OnClickListener {
        // The activity whose drawer the action closes
        public final MasterActivity outer = MasterActivity.this;

        @Override
        public void onClick(View v) {

            // The action runs before the start drawer closes, so a view switch happens while the
            // drawer is still open.
            performAction();

            // Hide the menu drawer
            drawerLayout.closeDrawer(startDrawer, true);
        }

        public void showInterstitialAd() {

            // Show a rating or promo dialog if due, else an interstitial ad
            if (RateUsDialog.shouldShowRateUs()) {
                RateUsDialog.showRateUsDialog(MasterActivity.this);
            } else if (PromoHelper.shouldShowRating()) {
                PromoHelper.showGoProDialog(MasterActivity.this);
            } else if (AdManager.getInstance().loaded) {
                InterstitialAds.getInstance().show();
            }
        }

        /**
         * Implemented by each menu action; onClick calls it before closing the start drawer.
         */
        public abstract void performAction();
    }

    // The main app menu's rows: all of one view type
    public static class DrawerMenu {
        public static class MenuViewHolder {
            public static final int viewType = 0;
        }
    }

    // An item of the main app menu
    public static class MenuEntry {
        /**
         * Drawable resource shown as the row icon.
         */
        public int iconRes;
        public int textRes;
        /**
         * Theme attribute for the icon tint, or -1 for no tint.
         */
        public int tintAttr;
        /**
         * When true, the row shows its ad label.
         */
        public boolean isAd;
        public DrawerMenuAction action;

        public MenuEntry(int iconRes, int textRes, int tintAttr, boolean isAd, DrawerMenuAction action) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.tintAttr = tintAttr;
            this.isAd = isAd;
            this.action = action;
        }

        // An entry without an icon tint
        public MenuEntry(int iconRes, int textRes, boolean isAd, DrawerMenuAction action) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            // -1 marks "no tint", which onBindViewHolder checks before tinting.
            this.tintAttr = -1;
            this.isAd = isAd;
            this.action = action;
        }
    }

    // The adapter of the main app menu list
    public static class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<MenuEntry> entries;

        public MenuAdapter(List<MenuEntry> entries) {
            this.entries = entries;
        }

        @Override
        public int getItemCount() {
            // One row per entry, counting the optional rows included in onCreate.
            return entries.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemHolder holder = (ItemHolder) viewHolder;
            MenuEntry entry = entries.get(position);
            // The row forwards its clicks to the entry's action, which runs the action and then
            // closes the start drawer.
            holder.itemView.setOnClickListener(view -> entry.action.onClick(view));
            holder.icon.setImageResource(entry.iconRes);
            ImageView icon = holder.icon;
            int tintAttr = entry.tintAttr;
            // The tint colour is resolved from the icon's own theme attribute; entries with -1
            // keep the drawable's colours.
            if (tintAttr != -1) {
                ViewTinter.tint(icon, MiscUtils.resolveViewAttr(icon, tintAttr));
            }
            holder.text.setText(entry.textRes);
            // The ad label is visible only for promo entries; all others hide it with GONE, so it
            // takes no space.
            holder.adLabel.setVisibility(!entry.isAd ? View.GONE : View.VISIBLE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            // Inflates the row layout without attaching it, as RecyclerView attaches rows itself.
            View view = LayoutInflater.from(group.getContext())
                    .inflate(R.layout.master_activity_main_menu_item, group, false);
            return new ItemHolder(view);
        }

        public static class ItemHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView text;
            public TextView adLabel;

            public ItemHolder(View view) {
                super(view);
                // Caches the icon, text and ad label views looked up once per inflated row.
                icon = (ImageView) view.findViewById(R.id.icon);
                text = (TextView) view.findViewById(R.id.text);
                adLabel = (TextView) view.findViewById(R.id.ad);
            }
        }
    }

    // Shows an error dialog when an adblock filter subscription failed to parse
    public static class ParsingErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ignores intents with any other action or none.
            if (action != null && action.equals("ADBLOCK_PARSING_ERROR_MSG")) {
                Bundle extras = intent.getExtras();
                // The filter name defaults to "" when the intent has no extras or no name entry,
                // and it is formatted into the dialog summary.
                String filterName = extras != null
                        ? extras.getString("ADBLOCK_PARSING_ERROR_MSG_FILTER_NAME_PARAM", "")
                        : "";
                Dialogs.DialogHolder holder = new Dialogs.DialogHolder();
                DialogBuilder builder = new DialogBuilder(context);
                builder.setTitle(R.string.adBlockSubscribeErrorDialogTitle);
                String message = context.getString(R.string.adBlockSubscribeErrorDialogSummary, filterName);
                builder.setMessage(message);
                // The same DialogHolder is passed to the OK listener and to the cancel listener.
                builder.setPositiveButton(R.string.okButton, new DialogDismissListener(holder, 0));
                builder.setOnCancelListener(new DialogCancelListener(holder, 0));
                builder.create().show();
            }
        }
    }
}
