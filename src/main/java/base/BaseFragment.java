package base;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import valnonix.apps.vd.activity.MasterActivity;
import viewcontroller.ContentView;

/**
 * The base of the main screen's content views (browser, files, downloads), driven by
 * MasterActivity through ContentView. It adds the context field and handleMenuAction, which
 * takes a selected toolbar item by its id.
 */
public abstract class BaseFragment extends ContentView {
    public Context context;

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        this.context = activity;
    }

    public MasterActivity getHostActivity() {
        return (MasterActivity) activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuAction(item.getItemId());
    }

    /**
     * Runs the toolbar action with the given id; false when the view has no such action.
     */
    public boolean handleMenuAction(int actionId) {
        return false;
    }

    /**
     * Called as the app is left; views that clear data on exit override it.
     */
    public void onExit() {
        resumed = false;
    }
}
