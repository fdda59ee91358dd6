package app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;

/**
 * The views of one toolbar container: the toolbar itself, a frame that takes the toolbar's place
 * while a view such as a search bar is shown in it, and an overlay drawn over the toolbar.
 * Views added with addCustomView sit inside the toolbar and are removed together.
 */
public class ToolbarHolder {
    public final ViewGroup rootView;
    public final MaterialToolbar toolbar;
    public final ViewGroup customViewContainer;
    /**
     * The toolbar and the frame in its place, under the names some callers use.
     */
    public final MaterialToolbar toolbarView;
    public final View defaultContent;
    public final ViewGroup container;
    public final ViewGroup searchView;
    public final View overlay;
    /**
     * The view shown in customViewContainer, or null.
     */
    public View currentView;
    public final List<View> customViews = new ArrayList<>();

    public ToolbarHolder(ViewGroup rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.customViewContainer = rootView.findViewById(R.id.toolbarCustomViewContainer);
        this.overlay = rootView.findViewById(R.id.toolbarOverlay);
        this.toolbarView = toolbar;
        this.defaultContent = toolbar;
        this.container = customViewContainer;
        this.searchView = customViewContainer;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    /**
     * Adds the view to the toolbar; a view that is there already (a tab resumed again when it is
     * selected) stays as it is.
     */
    public void addCustomView(View view, ViewGroup.MarginLayoutParams params) {
        if (view.getParent() == toolbar) {
            return;
        }
        toolbar.addView(view, new Toolbar.LayoutParams(params));
        customViews.add(view);
    }

    public void removeCustomView() {
        for (View view : customViews) {
            toolbar.removeView(view);
        }
        customViews.clear();
    }

    public void clearCurrentView() {
        if (currentView != null) {
            customViewContainer.removeView(currentView);
            currentView = null;
        }
    }

    /**
     * Whether view is the one shown in place of the toolbar right now.
     */
    public boolean isShowing(View view) {
        return currentView == view && customViewContainer.getVisibility() == View.VISIBLE;
    }

    public void showOverlay() {
        overlay.setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        overlay.setVisibility(View.GONE);
    }

    public void hide() {
        toolbar.setVisibility(View.GONE);
    }

    public void show() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Lays the toolbar out again after its content or visibility changed, so its menu and custom
     * views take their places.
     */
    public void refreshToolbar() {
        toolbar.requestLayout();
        toolbar.invalidate();
    }

    /**
     * Back to the plain toolbar: no menu items, no view in its place.
     */
    public void resetToolbar() {
        toolbar.getMenu().clear();
        clearCurrentView();
        customViewContainer.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
    }
}
