package viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen that MasterActivity shows in its content frame and drives by hand, in the order of
 * a fragment: attachActivity, onCreate, createView, resume (onStart), onResume ... onPause, stop
 * (onStop), onDestroyView, onDestroy. The on* methods are the hooks subclasses override; the
 * base keeps the state flags that the activity reads.
 */
public abstract class ContentView {
    public Activity activity;
    public View view;
    public boolean viewCreated = false;
    public boolean started = false;
    public boolean resumed = false;

    public boolean needsActivity() {
        return activity == null;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean needsViewCreation() {
        return !viewCreated;
    }

    public void onCreate(Bundle savedState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return view;
    }

    /**
     * Creates the view through onCreateView and keeps it for getView.
     */
    public final View createView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedState) {
        view = onCreateView(inflater, container, savedState);
        viewCreated = true;
        return view;
    }

    public View getView() {
        return view;
    }

    /**
     * True when the view exists but is not started.
     */
    public boolean shouldResume() {
        return viewCreated && !started;
    }

    public final void resume() {
        started = true;
        onStart();
    }

    public final void stop() {
        onStop();
        started = false;
    }

    /**
     * True when the view is started and not resumed: MasterActivity resumes it then, and stops it
     * from here, so a started view is resumed only once.
     */
    public boolean isStarted() {
        return started && !resumed;
    }

    public boolean isResumed() {
        return resumed;
    }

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

    public void onDestroyView() {
        viewCreated = false;
    }

    public void onDestroy() {
    }

    /**
     * Hook: writes the view's state into the activity's bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (view != null) {
            view.requestLayout();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (view != null) {
            view.requestLayout();
        }
    }

    /**
     * Called while the activity is resumed, to start the view's listeners.
     */
    public void attachListeners() {
    }

    /**
     * Called when the activity pauses, to stop the view's listeners.
     */
    public void detachListeners() {
    }
}
