package base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import valnonix.apps.vd.activity.MasterActivity;

/**
 * The base of the main screen's content views (browser, files, downloads). The activity drives
 * them itself, not a fragment manager: it attaches itself, then calls the lifecycle methods in
 * the order a fragment would get them, and shows getView in its content frame.
 */
public abstract class BaseFragment {
    public AppCompatActivity activity;
    public Context context;
    public boolean created;
    public boolean started;
    public boolean resumed;

    public void attachActivity(AppCompatActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public MasterActivity getHostActivity() {
        return (MasterActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * The root view made by onCreateView.
     */
    public abstract View getView();

    public void onStart() {
        started = true;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        started = false;
    }

    /**
     * The view is about to leave the screen for good; subclasses drop what points into it.
     */
    public void onDestroyView() {
        resumed = false;
    }

    public void onDestroy() {
        created = false;
        activity = null;
        context = null;
    }

    /**
     * Called as the app is left; views that must clear data on exit override it.
     */
    public void onExit() {
        started = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(getClass().getName() + ".started", started);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        View view = getView();
        if (view != null) {
            view.requestLayout();
        }
    }

    /**
     * True when the view handled the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Adds the view's toolbar actions; true shows the menu.
     */
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        return menu.hasVisibleItems();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuAction(item.getItemId());
    }

    /**
     * Runs the toolbar action with the given id; false when the view has no such action.
     */
    public boolean handleMenuAction(int actionId) {
        return false;
    }
}
