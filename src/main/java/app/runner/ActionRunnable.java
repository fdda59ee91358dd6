/*
 * Wraps one deferred action as a Runnable so it can be posted or run later. Each constructor
 * stores its argument in target and sets a fixed type code. run switches on that code, casts
 * target back to the class that case expects and calls one method on it. A constructor's code must
 * match the case that casts to its class, or run throws a ClassCastException.
 */
package app.runner;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.core.AppContext;
import app.fileview.DownloadFragment;
import app.fileview.FileViewContainerFragment;

import mediasource.LoadingPeriod;

import playback.PlaybackLoop;

import java.util.Collections;

// Runs one of several actions on its target; the action is chosen by the constructor used.
public final class ActionRunnable implements Runnable {
    /**
     * Chosen by the constructor and never changed, so an instance performs the same action every
     * time it runs.
     */
    public final int type;
    /**
     * Object the action is applied to; its runtime class must be the one the case for type casts
     * to.
     */
    public final Object target;

    public ActionRunnable(View target) {
        this.type = 6;
        this.target = target;
    }

    public ActionRunnable(LoadingPeriod target) {
        this.type = 1;
        this.target = target;
    }

    public ActionRunnable(com.google.android.exoplayer2.ui.d_2 target) {
        this.type = 5;
        this.target = target;
    }

    public ActionRunnable(com.google.android.exoplayer2.ui.b_2 target) {
        this.type = 4;
        this.target = target;
    }

    public ActionRunnable(FileViewContainerFragment target) {
        this.type = 8;
        this.target = target;
    }

    public ActionRunnable(com.google.android.exoplayer2.source.hls.f_2.b_2 target) {
        this.type = 3;
        this.target = target;
    }

    public ActionRunnable(app.fileview.FileViewContainer target) {
        this.type = 8;
        this.target = target;
    }

    public ActionRunnable(DownloadFragment target) {
        this.type = 7;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((QueryLoggingDatabase) target).queryCallback.onQuery("BEGIN EXCLUSIVE TRANSACTION", Collections.emptyList());
                break;
            case 1:
                LoadingPeriod d = ((LoadingPeriod) this.target);
                // Code 1 comes from the LoadingPeriod constructor; the period is only told to
                // finish its preparation here.
                d.finishPrepare();
                break;
            case 2:
                ((PlaybackLoop) this.target).stop();
                break;
            case 3:
                ((com.google.android.exoplayer2.source.hls.d_2) ((com.google.android.exoplayer2.source.hls.f_2.b_2) target)).m();
                break;
            case 4:
                com.google.android.exoplayer2.ui.b_2 a = (com.google.android.exoplayer2.ui.b_2) this.target;
                a.i(false);
                break;
            case 5:
                com.google.android.exoplayer2.ui.d_2 h = (com.google.android.exoplayer2.ui.d_2) this.target;
                h.n();
                break;
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT, so the keyboard is requested as an
            // implicit show rather than a forced one.
            case 6:
                // Show the soft keyboard for the view.
                View view = (View) target;
                ((InputMethodManager) AppContext.application.getSystemService("input_method")).showSoftInput(view, 1);
                break;
            case 7:
                ((DownloadFragment) this.target).reload();
                break;
            case 8:
                app.fileview.FileViewContainer F = (app.fileview.FileViewContainer) this.target;
                // The reload is skipped when listViews is empty, so getCurrentAdapter is only
                // reached while at least one list view exists.
                if (F.listViews.size() > 0) {
                    F.getCurrentAdapter().reload();
                }
                break;
        }
    }
}
