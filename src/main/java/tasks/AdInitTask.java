package tasks;

import ads.AdManager;

import app.core.AppContext;

/**
 * Initializes the ads once the main screen is up; posted to the main thread by MasterActivity.
 */
public class AdInitTask implements Runnable {
    public final AdManager adManager;

    public AdInitTask(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        adManager.initialize(AppContext.context);
    }
}
