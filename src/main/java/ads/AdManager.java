package ads;

import android.content.Context;

import app.runner.TaskRunnable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one ad state of the app. initialize starts the ad SDK (TaskRunnable case 9); when it reports
 * ready, TaskRunnable case 7 preloads the banner and interstitial and tells every listener, this
 * manager first.
 */
public class AdManager implements AdsListener {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Set when the init task is posted (MasterActivity) and again when the SDK is up. */
    public boolean initialized;
    /** True once the SDK is up and the loaders are preloaded. */
    public boolean adsReady;
    /** Whether lists get ad rows; set with enabled when the ads become ready. */
    public boolean adsEnabled;
    public boolean enabled;
    /** Whether an interstitial has loaded and may be shown (set by AdLoaders' listener). */
    public boolean loaded;

    /** Who is told when the ads become ready; this manager is always the first. */
    public final List<AdsListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One-shot actions waiting for the ads to become ready; nothing queues one, and the activity
     * clears the list when it ends.
     */
    public final List<Runnable> callbacks = new CopyOnWriteArrayList<>();

    protected AdManager() {
        listeners.add(this);
    }

    public void addListener(AdsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdsListener listener) {
        if (listener != this) {
            listeners.remove(listener);
        }
    }

    /** Starts the ad SDK; the context is the application's (TaskRunnable case 9 uses it). */
    public void initialize(Context context) {
        initialized = true;
        new TaskRunnable(this).run();
    }

    @Override
    public void onAdsReady() {
        adsReady = true;
        adsEnabled = true;
        enabled = true;
    }
}
