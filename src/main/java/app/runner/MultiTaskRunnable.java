/*
 * Packages one deferred action per instance as a Runnable. Constructors store a target and a type
 * code, and run dispatches on that code, casting target back to the class the case needs. The
 * actions range from player loading callbacks and preference summaries to the passcode screen.
 * There, case 7 acts as a small state machine over PasscodeActivity.mode. It moves between setting
 * a code (mode 0, then 3), removing it (1), changing it (2, then 0 and 3) and unlocking (4), and
 * finishes the activity with RESULT_OK once a final step succeeds.
 */
package app.runner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.preference.Preference;

import app.browser.BrowserTabManager;
import app.browser.tab.SearchableTab;

import mediasource.LoadingPeriod;
import mediasource.Period;

import mediasource.DashMediaSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

import lockimpl.PrefsLockStore;
import passcode.PasscodeActivity;
import services.ServiceLocator;
import settings.AppSettings;
import ui.ViewHelper;

// Runs one of several actions on its target; the action is chosen by the constructor used.
public final class MultiTaskRunnable implements Runnable {
    /**
     * Fixed by the constructor; selects the branch of run.
     */
    public final int type;
    /**
     * Must be of the class the case for type casts to.
     */
    public final Object target;

    public MultiTaskRunnable(Preference target) {
        this.type = 8;
        this.target = target;
    }

    /**
     * @param target {@link SearchableTab.TabView}
     */
    public MultiTaskRunnable(SearchableTab.TabView target) {
        this.type = 10;
        this.target = target;
    }

    public MultiTaskRunnable(PasscodeActivity target) {
        this.type = 7;
        this.target = target;
    }

    /**
     * @param target {@link LoadingPeriod}
     */
    public MultiTaskRunnable(LoadingPeriod target) {
        this.type = 3;
        this.target = target;
    }

    public MultiTaskRunnable(View target) {
        this.type = 6;
        this.target = target;
    }

    public MultiTaskRunnable(BrowserTabManager target) {
        this.type = 9;
        this.target = target;
    }

    public MultiTaskRunnable(DashMediaSource target) {
        this.type = 4;
        this.target = target;
    }

    public MultiTaskRunnable(com.google.android.exoplayer2.source.hls.f_2 target) {
        this.type = 5;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // @formatter:off
            { synchronized (((TableTracker) target)) {
                ((TableTracker) target).initialized = false;
                // initialized is cleared and the trigger states are reset while both objects are
                // locked, the tracker first and then observedTables.
                TableTracker.ObservedTables mLruCacheInternal = ((TableTracker) target).observedTables;
                synchronized (mLruCacheInternal) {
                    // Reset all trigger states and request a sync.
                    Arrays.fill(mLruCacheInternal.triggerStates, false);
                    mLruCacheInternal.needsSync = true;
                }
            } }; break;
            // @formatter:on
            case 1:
                ((QueryLoggingDatabase) target).queryCallback.onQuery("BEGIN DEFERRED TRANSACTION", Collections.emptyList());
                break;
            case 2:
                // Replays a logged statement with its bound arguments to the query callback.
                QueryLogTask c = ((QueryLogTask) target);
                c.queryCallback.onQuery(c.sql, c.bindArgs);
                break;
            case 3:
                LoadingPeriod exo = ((LoadingPeriod) target);
                // A released period gets no further load requests. Otherwise its callback must be
                // set, or requireNonNull throws.
                if (!exo.released) {
                    Period.Callback e = exo.callback;
                    Objects.requireNonNull(e);
                    e.onContinueLoadingRequested(exo);
                }
                break;
            case 4:
                ((DashMediaSource) target).B();
                break;
            case 5:
                ((com.google.android.exoplayer2.source.hls.f_2) target).B();
                break;
            case 6:
                // Code 6 comes from the View constructor; ViewHelper refreshes the view.
                ViewHelper.update((View) target);
                break;
            case 7:
                // @formatter:off
                { PasscodeActivity v2sv = ((PasscodeActivity) target);
                // mode selects the step of the passcode flow; a mode outside 0 to 4 does nothing.
                switch (v2sv.mode) {
                    case 0:
                        // Remember the first entry and ask for it again.
                        v2sv.firstCode = v2sv.enteredCode;
                        v2sv.enteredCode = "";
                        v2sv.dotsView.updateDots(0);
                        // Mode 3 means the next submitted entry is compared against firstCode.
                        v2sv.mode = 3;
                        v2sv.updateTitle();
                        v2sv.updateDots();
                        break;
                    case 1:
                        // Check the code, then remove it.
                        Objects.requireNonNull(v2sv.serviceLocator);
                        // The instance's serviceLocator is only null-checked; the lock store
                        // itself is read through the static ServiceLocator.lockStore.
                        boolean success = ((PrefsLockStore) ServiceLocator.lockStore).verify(v2sv.enteredCode);
                        if (success) {
                            v2sv.setResult(Activity.RESULT_OK);
                            Objects.requireNonNull(v2sv.serviceLocator);
                            ((PrefsLockStore) ServiceLocator.lockStore).setCode(null);

                
                            // result 1 records a successful step and is set before the activity
                            // finishes.
                            v2sv.result = 1;
                            v2sv.finish();
                        } else {
                            v2sv.showError();
                        }
                        break;
                    case 2:
                        // Check the old code, then ask for a new one.
                        Objects.requireNonNull(v2sv.serviceLocator);
                        if (((PrefsLockStore) ServiceLocator.lockStore).verify(v2sv.enteredCode)) {
                            // Once the old code matches, mode 0 restarts the set-new-code flow: a
                            // first entry, then a confirmation in mode 3.
                            v2sv.mode = 0;
                            v2sv.updateTitle();
                            v2sv.updateDots();
                            v2sv.enteredCode = "";
                            v2sv.dotsView.updateDots(0);
                            v2sv.result = 1;
                        } else {
                            v2sv.showError();
                        }
                        break;
                    case 3:
                        // Entering 1234 and then 1234 stores 1234. Entering 1234 and then 1243
                        // clears both entries, returns to mode 0 and shows the error.
                        if (v2sv.enteredCode.equals(v2sv.firstCode)) {
                            // Both entries match: store the new code.
                            v2sv.setResult(Activity.RESULT_OK);
                            Objects.requireNonNull(v2sv.serviceLocator);
                            ((PrefsLockStore) ServiceLocator.lockStore).setCode(v2sv.enteredCode);

                            v2sv.result = 1;
                            v2sv.finish();
                        } else {
                            // Entries differ: start over.
                            v2sv.firstCode = "";
                            v2sv.enteredCode = "";
                            v2sv.dotsView.updateDots(0);
                            v2sv.mode = 0;
                            v2sv.updateTitle();
                            v2sv.updateDots();
                            v2sv.showError();
                        }
                        break;
                    case 4:
                        // Check the code to unlock.
                        Objects.requireNonNull(v2sv.serviceLocator);
                        // Unlocking only verifies; unlike modes 1 and 3, the stored code is left
                        // unchanged.
                        success = ((PrefsLockStore) ServiceLocator.lockStore).verify(v2sv.enteredCode);
                        if (success) {
                            v2sv.setResult(Activity.RESULT_OK);

                            v2sv.result = 1;
                            v2sv.finish();
                        } else {
                            v2sv.showError();
                        }
                        break;
                } }; break;
                // @formatter:on
            case 8:
                ((Preference) target).setSummary(AppSettings.getSearchEngine());
                break;
            case 9:
                BrowserTabManager m = ((BrowserTabManager) target);
                // Code 9 comes from the BrowserTabManager constructor; the manager's page
                // listeners receive onOpen.
                m.pageListeners.onOpen();
                break;
            case 10:
                // Show the tab's screenshot if one is available.
                SearchableTab.TabView tab = (SearchableTab.TabView) target;

                // When getSnapshot returns null, the screenshot view keeps whatever image it
                // already had.
                Bitmap screenshot = tab.outer.getSnapshot();
                if (screenshot != null) {
                    tab.screenShotView.setImageBitmap(screenshot);
                }
                break;
        }
    }
}
