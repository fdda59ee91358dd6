package base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import valnonix.apps.vd.activity.MasterActivity;
import viewcontroller.ContentView;

/**
 * The base of the main screen's content views (browser, files, downloads), driven by
 * MasterActivity through ContentView. It adds the context field and the hook names these views
 * override: handleBack, onCreateMenu, handleMenuAction and onSaveState.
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
    public boolean onBackPressed() {
        return handleBack();
    }

    /**
     * True when the view handled the back press itself.
     */
    public boolean handleBack() {
        return super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        return onCreateMenu(menu, inflater);
    }

    /**
     * Adds the view's toolbar actions; true shows the menu.
     */
    public boolean onCreateMenu(Menu menu, MenuInflater inflater) {
        return super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuAction(item);
    }

    public boolean handleMenuAction(MenuItem item) {
        return handleMenuAction(item.getItemId());
    }

    /**
     * Runs the toolbar action with the given id; false when the view has no such action.
     */
    public boolean handleMenuAction(int actionId) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        onSaveState(outState);
    }

    public void onSaveState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called as the app is left; views that clear data on exit override it.
     */
    public void onExit() {
        resumed = false;
    }
}
