/*
 * Serves as the application entry point. onCreate configures networking, logging, the database log
 * level, the app initializer, dark mode and PIN lock, then starts component creation on a
 * background thread and registers foreground tracking. onForeground and onBackground record the
 * foreground state, and onForeground also restores and resumes downloads. The static instance
 * gives other code access through getInstance.
 */
package valnonix.apps.vd.application;

import app.db.DatabaseHelper;
import app.download4.PinLockManager;
import app.log.LogUtil;
import app.tutorial.DarkModeHelper;

import logconfig.LogSetup;
import request.DownloadRequest;
import tracker.ActivityTracker;
import session.ForegroundTracker;
import media.MediaScanner;
import startup.AppInitializer;
import startup.ComponentHost;
import lifecycle.LifecycleListener;
import config.AppConstants;
import config.ForegroundCallbacks;
import writer.DatabaseWriter;
import components.AppComponents;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.webkit.CookieSyncManager;

import base.BaseApplication;

public class MyApplication extends BaseApplication implements LifecycleListener, ComponentHost {
    public static MyApplication instance;
    public MediaScanner appComponent;
    public boolean firstForegroundDone = false;
    public boolean inForeground = true;
    public boolean startupPending = false;
    public AppInitializer initializer;

    public MyApplication() {
        // The instance is set when the platform constructs the application, before onCreate;
        // getInstance throws until then.
        instance = this;
    }

    public static SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    public static MyApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("Application instance is null");
        }

        return instance;
    }

    @Override
    public void onForeground() {
        LogUtil.logMessage("MyApplication", "### ENTERING FOREGROUND ###");

        ForegroundTracker.markForeground(this);

        // Saved downloads are restored once, on the first foreground entry, before any resume;
        // later entries only resume.
        if (!this.firstForegroundDone) {
            new DownloadRequest().restoreDownloads();
            this.firstForegroundDone = true;
        }

        new DownloadRequest().resumeDownloads();
        this.inForeground = true;
    }

    @Override
    public void onBackground() {
        LogUtil.logMessage("MyApplication", "### ENTERING BACKGROUND ###");

        ForegroundTracker.markBackground(this);
        this.inForeground = false;
    }

    public MediaScanner getAppComponent() {
        // Built lazily on the first call and reused after that; its listener is given no callbacks
        // object.
        if (this.appComponent == null) {
            this.appComponent = new MediaScanner(this, new ComponentListener(null));
        }

        return this.appComponent;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        DarkModeHelper.updateDarkMode();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Turns off HTTP keep-alive for URL connections made by this process.
        System.setProperty("http.keepAlive", "false");

        // Below Lollipop, the cookie sync manager has to exist before WebView cookies are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }

        LogSetup.install(this, "VD_");

        DatabaseWriter.setLevel(AppConstants.DEFAULT_LOG_LEVEL);

        this.initializer = new AppInitializer();
        this.initializer.init(this);
        this.inForeground = true;

        this.startupPending = false;

        DarkModeHelper.initDarkMode();
        PinLockManager.enablePinLock();

        // AppComponents is created on its own thread, so onCreate does not wait for it.
        new Thread(AppComponents::getInstance).start();

        ActivityTracker.register(this, new ForegroundCallbacks(this));
    }

    /**
     * The callback the media scanner requires: it only scans for the application.
     */
    public interface MediaScannerCallback extends MediaScanner.Callback {
    }

    public static class ComponentListener implements MediaScannerCallback {
        /**
         * The callbacks argument is ignored.
         */
        public ComponentListener(ForegroundCallbacks callbacks) {
        }
    }
}
