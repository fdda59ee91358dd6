package startup;

import android.app.Application;

import app.concurrent.AppExecutors;
import app.core.AppContext;
import app.model.BookmarkList;
import app.util.RuntimeUtils;

import filter.WhitelistStorage;

import runtime.Lifecycle;

/**
 * First step of the application start: sets the app context and preferences, the storages and
 * the executor that the ad block code reads through RuntimeUtils, and installs the activity
 * lifecycle registry.
 */
public class AppInitializer extends Lifecycle {
    public void init(Application application) {
        AppContext.init(application);

        RuntimeUtils.subscriptionStorage = new BookmarkList(0);
        RuntimeUtils.whitelistStorage = new WhitelistStorage(0);
        RuntimeUtils.executor = AppExecutors.serial;

        install(application);
    }
}
