/*
 * Stands in for a content view that may not exist yet. Calls that need a live view
 * (attachActivity, onCreate, onCreateView, onStart, onResume) create it through get. Queries and
 * teardown calls act only on an existing instance; otherwise they return false or null, or do
 * nothing. While the slot is empty, needsActivity and needsViewCreation answer true, so the host
 * still takes an uncreated slot through attaching and view creation.
 */
package contentviews;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import viewcontroller.ContentView;

/**
 * One of MasterActivity's content views, created on first use: the slot stands for its instance
 * and hands every call on to it. isEmpty is true until the instance exists, isLoaded once its
 * view was created.
 */
public abstract class ContentSlot extends ContentView {
    public ContentView instance;

    public abstract ContentView create();

    /**
     * Builds and caches the instance on first use; create runs only while instance is null.
     */
    public ContentView get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    public boolean isEmpty() {
        return instance == null;
    }

    public boolean isLoaded() {
        return instance != null && instance.viewCreated;
    }

    @Override
    public boolean needsActivity() {
        return instance == null || instance.needsActivity();
    }

    @Override
    public void attachActivity(Activity activity) {
        // The slot itself is attached first, then the instance, which is created here if needed.
        super.attachActivity(activity);
        get().attachActivity(activity);
    }

    @Override
    public boolean needsViewCreation() {
        return instance == null || instance.needsViewCreation();
    }

    @Override
    public void onCreate(Bundle savedState) {
        get().onCreate(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return get().createView(inflater, container, savedState);
    }

    @Override
    public View getView() {
        return instance != null ? instance.getView() : null;
    }

    @Override
    public boolean shouldResume() {
        return instance != null && instance.shouldResume();
    }

    /**
     * Starting the slot maps to the instance's resume() and creates the instance if the slot is
     * empty.
     */
    @Override
    public void onStart() {
        get().resume();
    }

    /**
     * Stopping an empty slot does nothing, so a stop never builds a view.
     */
    @Override
    public void onStop() {
        if (instance != null) {
            instance.stop();
        }
    }

    @Override
    public boolean isStarted() {
        return instance != null && instance.isStarted();
    }

    @Override
    public boolean isResumed() {
        return instance != null && instance.isResumed();
    }

    @Override
    public void onResume() {
        get().onResume();
    }

    @Override
    public void onPause() {
        if (instance != null) {
            instance.onPause();
        }
    }

    /**
     * Destroys the instance's view and the instance; the slot is empty afterwards.
     */
    @Override
    public void onDestroy() {
        // The view is torn down before the instance. Afterwards get builds a new instance through
        // create.
        if (instance != null) {
            instance.onDestroyView();
            instance.onDestroy();
            instance = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (instance != null) {
            instance.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // An empty slot adds no menu and returns false for item selection and back presses.
        return instance != null && instance.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return instance != null && instance.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (instance != null) {
            instance.onConfigurationChanged(configuration);
        }
    }

    @Override
    public boolean onBackPressed() {
        return instance != null && instance.onBackPressed();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (instance != null) {
            instance.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * Listeners go only to an existing instance; attaching them never creates one.
     */
    @Override
    public void attachListeners() {
        if (instance != null) {
            instance.attachListeners();
        }
    }

    @Override
    public void detachListeners() {
        if (instance != null) {
            instance.detachListeners();
        }
    }
}
