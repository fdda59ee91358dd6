/*
 * Tracks the view that a WebChromeClient shows in full screen and puts the normal layout back when
 * it ends. isFullscreen is true while customView is set, and exitFullscreen undoes each piece of
 * state that entry saved. It empties and hides the video container and shows the page content
 * again. It restores toolbar visibility and the system bar state kept in the shared SystemUiState.
 * Unless skipActivityRestore is set, it unlocks the activity's drawers. It then tells
 * customViewCallback the view is hidden, so entry code must set that callback whenever it sets
 * customView.
 */
package app.autocomplete;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebChromeClient;

import java.util.Objects;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

import app.systemui.SystemUiState;

import app.fullscreen.FullscreenHost;

public class FullscreenHelper {
    public FullscreenHost host;
    /**
     * When true, exitFullscreen leaves the drawers untouched, and host is then never cast to
     * MasterActivity.
     */
    public boolean skipActivityRestore;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ViewGroup videoContainer;
    public View contentView;
    public SystemUiState orientationState;

    // BrowserChromeClient enters full screen through these names: the video frame, the page
    // content, the host activity and the drawer state saved on entry.
    public ViewGroup fullscreenContainer;
    public View browserContainer;
    public FullscreenHost activity;
    public Object savedDrawerState;

    /**
     * The given view must contain both the contentView and videoPlayerView ids; the alias fields
     * below end up pointing at the same objects as contentView, videoContainer and host.
     */
    public FullscreenHelper(View view, SystemUiState orientationState, FullscreenHost host) {
        this.contentView = view.findViewById(R.id.contentView);
        this.videoContainer = (ViewGroup) view.findViewById(R.id.videoPlayerView);
        this.orientationState = orientationState;
        this.host = host;
        this.fullscreenContainer = this.videoContainer;
        this.browserContainer = this.contentView;
        this.activity = host;
    }

    public boolean isFullscreen() {
        return this.customView != null;
    }

    public void exitFullscreen() {
        if (isFullscreen()) {
            // Clearing customView first makes isFullscreen false, so a nested call made while the
            // layout is being restored returns at once.
            this.customView = null;
            this.videoContainer.removeAllViews();
            this.videoContainer.setVisibility(8);
            this.contentView.setVisibility(0);
            SystemUiState orientationState = this.orientationState;
            // toolbarWasVisible is three-state: null means nothing was saved. It is reset to null
            // after use so a later exit does not reapply it.
            if (orientationState.toolbarHolder != null) {
                Boolean bool = orientationState.toolbarWasVisible;
                if (bool != null) {
                    if (bool) {
                        orientationState.toolbarHolder.show();
                    } else {
                        orientationState.toolbarHolder.hide();
                    }
                    orientationState.toolbarWasVisible = null;
                }
            }
            // API 30 and up restore through the window's insets controller, older levels through
            // decor view flags; in both branches -1 marks that no value was saved and is written
            // back once the value is applied.
            if (Build.VERSION.SDK_INT >= 30) {
                if (!(orientationState.savedSystemBarsBehavior == -1)) {
                    Objects.requireNonNull(orientationState.window.getInsetsController());
                    orientationState.window.getInsetsController().show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    orientationState.window.getInsetsController().setSystemBarsBehavior(orientationState.savedSystemBarsBehavior);
                    orientationState.savedSystemBarsBehavior = -1;
                }
            } else if (!(orientationState.savedSystemUiVisibility == -1)) {
                orientationState.window.getDecorView().setSystemUiVisibility(orientationState.savedSystemUiVisibility);
                orientationState.savedSystemUiVisibility = -1;
            }
            if (!this.skipActivityRestore) {
                // This cast requires the host passed to the constructor to be a MasterActivity
                // whenever skipActivityRestore is false.
                MasterActivity activity = (MasterActivity) this.host;
                activity.drawerLayout.setDrawerLockMode(0, activity.startDrawer);
                activity.unlockEndDrawer();
            }
            // Called last, after the layout, toolbar and system bars are already back in their
            // normal state.
            this.customViewCallback.onCustomViewHidden();
        }
    }
}
